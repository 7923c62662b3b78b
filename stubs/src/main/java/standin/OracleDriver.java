package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle JDBC driver, whose server can't be had here: takes URLs
 * jdbc:oracle://host:port/database and hands each connection on to that MariaDB database through
 * MySQL Connector/J. Oracle's "ALTER SESSION SET name=value" becomes MariaDB's "SET @name = value";
 * every other call goes on unchanged.
 */
public class OracleDriver implements Driver {

	private static final String PREFIXO = "jdbc:oracle://";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		final Connection mariaDb = DriverManager.getConnection("jdbc:mysql://" + url.substring(PREFIXO.length()), info);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					if (method.getName().startsWith("prepare")) {
						args[0] = ((String) args[0]).replaceFirst("(?is)^\\s*ALTER\\s+SESSION\\s+SET\\s+(\\w+)\\s*=\\s*(.*)$", "SET @$1 = $2");
					}
					try {
						return method.invoke(mariaDb, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIXO);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
