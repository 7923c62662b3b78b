/*
 * Drives the modal configuration dialog from a helper thread. The thread finds a showing JDialog
 * by title prefix and queues an action on the event thread, because both the configuration dialog
 * and the message shown after saving block their callers. The first test selects
 * SIPRODCD_AUTOMACAO, fires Enter through the combo's key listeners and closes the "Info" message.
 * It then checks that a DataBase for id 9 uses the stored value and that reopening the dialog
 * selects the same constant. Each test runs on an empty temporary settings file set into the
 * static ARQUIVO_CONFIGURACAO and restored in tearDown.
 */
package br.com.garnotra.dataBase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.garnotra.dataBase.dao.DataBase;
import br.com.garnotra.dataBase.enun.EDataBase;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfiguracaoDataBaseViewTest
{
    /**
     * Taken at construction, before setUp swaps the static path.
     */
    private String arquivoOriginal = DataBase.ARQUIVO_CONFIGURACAO;

    @Before
    public void setUp() throws Exception
    {
        File arquivo = File.createTempFile("dataBase", ".properties");
        arquivo.deleteOnExit();
        DataBase.ARQUIVO_CONFIGURACAO = arquivo.getPath();
    }

    @After
    public void tearDown()
    {
        DataBase.ARQUIVO_CONFIGURACAO = arquivoOriginal;
    }

    @Test(timeout = 60000)
    public void enterOnTheComboSavesTheValueThatTheNextDataBaseUses() throws Exception
    {
        // SIPRODCD_AUTOMACAO is stored as "siprodcd2": only a match by getValue() finds it again.
        quandoAberto("Configura", dialog -> {
            JComboBox<?> combo = (JComboBox<?>) campo(dialog, "cbBanco");
            combo.setSelectedItem(EDataBase.SIPRODCD_AUTOMACAO);
            // Calls the listeners directly instead of posting an event, so no keyboard focus is
            // needed. Any listener that reacts to VK_ENTER runs at once on the event thread.
            for (KeyListener ouvinte : combo.getKeyListeners())
                ouvinte.keyPressed(new KeyEvent(combo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        // Both watchers are started before abrir, because abrir does not return until the dialog
        // closes.
        AtomicReference<JDialog> mensagem = new AtomicReference<JDialog>();
        quandoAberto("Info", dialog -> {
            mensagem.set(dialog);
            // Disposing the message closes that modal dialog. A non-null reference afterwards
            // shows that the message appeared.
            dialog.dispose();
        });
        abrir("9");
        assertTrue(mensagem.get() != null);

        DataBase db = new DataBase("9");
        assertEquals("siprodcd2", db.getMachineDatabase());
        assertTrue(db.isConnected());
        db.disconnect();

        AtomicReference<Object> selecionado = new AtomicReference<Object>();
        // The reopened dialog's selection comes from the value saved for id 9 in the temporary
        // file.
        quandoAberto("Configura", dialog -> {
            selecionado.set(((JComboBox<?>) campo(dialog, "cbBanco")).getSelectedItem());
            ((AbstractButton) campo(dialog, "btnCancelar")).doClick();
        });
        abrir("9");
        assertEquals(EDataBase.SIPRODCD_AUTOMACAO, selecionado.get());
    }

    @Test(expected = Exception.class)
    public void blankIdIsRefused() throws Exception
    {
        new ConfiguracaoDataBaseView(" ");
    }

    /**
     * Opens the dialog on the event thread, so an action queued once it shows runs in its modal
     * loop.
     */
    private static void abrir(String id) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                new ConfiguracaoDataBaseView(id);
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The modal dialogs block their callers, so a helper thread acts on the dialog whose title
     * starts with titulo once it shows.
     */
    private static void quandoAberto(String titulo, Consumer<JDialog> acao)
    {
        new Thread(() -> {
            for (int i = 0; i < 100; i++)
            {
                for (Window janela : Window.getWindows())
                {
                    // Matching by title prefix tells the configuration dialog ("Configura") apart
                    // from the message dialog ("Info").
                    if (janela.isShowing() && janela instanceof JDialog && ((JDialog) janela).getTitle().startsWith(titulo))
                    {
                        SwingUtilities.invokeLater(() -> acao.accept((JDialog) janela));
                        return;
                    }
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }).start();
    }

    /**
     * The field is looked up on ConfiguracaoDataBaseView, so the dialog passed in must be of that
     * type. Otherwise get throws IllegalArgumentException, which is not a
     * ReflectiveOperationException and passes out unwrapped.
     */
    private static Object campo(JDialog dialog, String nome)
    {
        try
        {
            java.lang.reflect.Field campo = ConfiguracaoDataBaseView.class.getDeclaredField(nome);
            campo.setAccessible(true);
            return campo.get(dialog);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
