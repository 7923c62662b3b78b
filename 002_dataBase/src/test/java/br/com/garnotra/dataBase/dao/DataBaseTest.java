/*
 * Checks DataBase against the default settings file. In MySQL mode it reaches webgam for any id,
 * the default mode with id "" connects, and an id with no machine stays disconnected. It also
 * checks that freeResource closes the others when one close fails, and the reported version.
 */
package br.com.garnotra.dataBase.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.garnotra.dataBase.enun.EBancoDeDados;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/**
 * Runs on the shipped conf/: the id "" names the machine "sides", the id "7" names none.
 */
public class DataBaseTest
{
    /**
     * Runs one query and returns the first column of its first row. The statement and result set
     * are not closed here.
     */
    private static String consulta(DataBase db, String sql) throws SQLException
    {
        ResultSet rs = db.getConnection().createStatement().executeQuery(sql);
        rs.next();
        return rs.getString(1);
    }

    @Test
    public void mysqlConnectsToWebgamWhateverTheId() throws Exception
    {
        DataBase db = new DataBase("7", EBancoDeDados.MYSQL);
        assertTrue(db.isConnected());
        assertEquals("webgam", consulta(db, "SELECT DATABASE()"));
        db.disconnect();
        // getConnection() after disconnect() connects again.
        assertEquals("webgam", consulta(db, "SELECT DATABASE()"));
        db.disconnect();
    }

    @Test
    public void alterSessionSetsTheDateFormat() throws Exception
    {
        DataBase db = new DataBase("");
        db.alterSession();
        // The format is read back as the session variable @nls_date_format on the same connection.
        assertEquals("dd/mm/RRRR HH24:MI:SS", consulta(db, "SELECT @nls_date_format"));
        db.disconnect();
    }

    @Test
    public void idWithoutMachineStaysDisconnected()
    {
        assertFalse(new DataBase("7").isConnected());
    }

    @Test
    public void freeResourceClosesTheOthersWhenOneFails() throws Exception
    {
        DataBase db = new DataBase("");
        // Every method of this proxy, close included, throws SQLException.
        PreparedStatement falha = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
                    throw new SQLException("close falhou");
                });
        ResultSet rs = db.getConnection().prepareStatement("SELECT 1").executeQuery();

        // Null is passed as the third resource too, so freeResource has to accept it.
        DataBase.freeResource(falha, rs, null);
        assertTrue(rs.isClosed());
        db.disconnect();
    }

    @Test
    public void versionIsPart001s()
    {
        assertEquals("1.0.0", DataBase.getVersao());
    }
}
