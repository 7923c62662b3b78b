/*
 * Checks DataBase against a temporary settings file. setUp writes an encrypted machine9 entry
 * naming the sihst database and points the static ARQUIVO_CONFIGURACAO at that file, and tearDown
 * puts the earlier path back so later tests see the usual file. The tests open, query and close a
 * connection for id 9, check that id 7 with no entry stays disconnected, and check that
 * freeResource keeps closing after one close throws.
 */
package br.com.garnotra.dataBase.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.garnotra.gamUtilCD.Arquivos;
import br.com.garnotra.gamUtilCD.Criptografia;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataBaseTest {

	/**
	 * Captured when the instance is built, before setUp changes the static path.
	 */
	private String arquivoOriginal = DataBase.ARQUIVO_CONFIGURACAO;

	@Before
	public void setUp() throws Exception {
		// A copy of the settings with machine9 = sihst; the shipped conf/ stays untouched.
		File arquivo = File.createTempFile("dataBase", ".properties");
		arquivo.deleteOnExit();
		// The temporary file starts empty, so this writes a file holding only this one key.
		Arquivos.alteraArquivoProperties(arquivo.getPath(), "machine9", Criptografia.encriptaGam("sihst"));
		DataBase.ARQUIVO_CONFIGURACAO = arquivo.getPath();
	}

	@After
	public void tearDown() {
		DataBase.ARQUIVO_CONFIGURACAO = arquivoOriginal;
	}

	@Test
	public void connectsToTheMachineOfItsIdAndDisconnects() throws Exception {
		DataBase db = new DataBase("9");
		assertTrue(db.isConnected());
		ResultSet rs = db.getConnection().createStatement().executeQuery("SELECT DATABASE()");
		rs.next();
		assertEquals("sihst", rs.getString(1));

		db.disconnect();
		assertFalse(db.isConnected());
		assertTrue(rs.isClosed());
		// getConnection() after disconnect() connects again.
		assertFalse(db.getConnection().isClosed());
		db.disconnect();
	}

	@Test
	public void idWithoutMachineStaysDisconnected() {
		assertFalse(new DataBase("7").isConnected());
	}

	@Test
	public void freeResourceClosesTheOthersWhenOneFails() throws Exception {
		DataBase db = new DataBase("9");
		// A statement whose every method, close included, throws SQLException.
		PreparedStatement falha = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
					throw new SQLException("close falhou");
				});
		ResultSet rs = db.getConnection().prepareStatement("SELECT 1").executeQuery();

		DataBase.freeResource(falha, rs, null);
		assertTrue(rs.isClosed());
		db.disconnect();
	}
}
