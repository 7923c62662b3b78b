/*
 * Drives the modal configuration dialog through its private fields. A helper thread waits for the
 * dialog to show and queues clicks on the event thread, while abrir opens it with invokeAndWait,
 * which returns only after the dialog closes. The save test stores SIHST for id 9, checks it by
 * building a DataBase for that id, then reopens the dialog and reads back the selected item. Each
 * test works on an empty temporary settings file whose path replaces the static
 * ARQUIVO_CONFIGURACAO until tearDown.
 */
package br.com.garnotra.dataBase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.garnotra.dataBase.dao.DataBase;
import br.com.garnotra.dataBase.enun.EDataBase;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfiguracaoDataBaseViewTest {

	private String arquivoOriginal = DataBase.ARQUIVO_CONFIGURACAO;

	@Before
	public void setUp() throws Exception {
		File arquivo = File.createTempFile("dataBase", ".properties");
		arquivo.deleteOnExit();
		DataBase.ARQUIVO_CONFIGURACAO = arquivo.getPath();
	}

	@After
	public void tearDown() {
		DataBase.ARQUIVO_CONFIGURACAO = arquivoOriginal;
	}

	@Test(timeout = 60000)
	public void salvarStoresTheMachineThatTheNextDataBaseUses() throws Exception {
		// Must be started before abrir, which blocks until the dialog is closed.
		quandoAberto(dialog -> {
			((JComboBox<?>) campo(dialog, "cbBanco")).setSelectedItem(EDataBase.SIHST);
			((AbstractButton) campo(dialog, "btnSalvar")).doClick();
		});
		abrir("9");

		DataBase db = new DataBase("9");
		assertEquals("sihst", db.getMachineDatabase());
		assertTrue(db.isConnected());
		db.disconnect();

		// Carries the value out of the lambda, which runs on the event thread.
		AtomicReference<Object> selecionado = new AtomicReference<Object>();
		quandoAberto(dialog -> {
			selecionado.set(((JComboBox<?>) campo(dialog, "cbBanco")).getSelectedItem());
			((AbstractButton) campo(dialog, "btnCancelar")).doClick();
		});
		abrir("9");
		assertEquals(EDataBase.SIHST, selecionado.get());
	}

	@Test(expected = Exception.class)
	public void blankIdIsRefused() throws Exception {
		new ConfiguracaoDataBaseView(" ");
	}

	/** Opens the dialog on the event thread, so an action queued once it shows runs in its modal loop. */
	private static void abrir(String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				new ConfiguracaoDataBaseView(id);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The modal dialog blocks the test thread, so a helper thread acts on it once it shows. */
	private static void quandoAberto(Consumer<ConfiguracaoDataBaseView> acao) {
		new Thread(() -> {
			// Polls up to 100 times at 100 ms each, about ten seconds, and then gives up silently.
			// If the dialog never shows, abrir stays blocked until the 60 second test timeout ends
			// the run.
			for (int i = 0; i < 100; i++) {
				for (Window janela : Window.getWindows()) {
					if (janela.isShowing() && janela instanceof ConfiguracaoDataBaseView) {
						SwingUtilities.invokeLater(() -> acao.accept((ConfiguracaoDataBaseView) janela));
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	private static Object campo(ConfiguracaoDataBaseView dialog, String nome) {
		try {
			// Reads the declared private field by name, so a renamed field fails here as an
			// IllegalStateException.
			java.lang.reflect.Field campo = ConfiguracaoDataBaseView.class.getDeclaredField(nome);
			campo.setAccessible(true);
			return campo.get(dialog);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
