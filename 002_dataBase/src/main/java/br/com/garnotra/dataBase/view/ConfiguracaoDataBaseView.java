/*
 * Modal Swing dialog that picks an EDataBase for one id and saves it to the file DataBase reads.
 * The constructor validates the id, builds the form, preselects the entry currently stored under
 * "machine" plus the id, and then shows itself modally, so it returns only after the dialog is
 * closed. Saving passes the chosen value through Criptografia.encriptaGam and writes it under that
 * key. DataBase reads the file only when it connects, so a change takes effect on the next
 * connection. main opens the dialog for id "1", then builds a class loader over the jar and zip
 * files in libs/ and loads this class by name.
 */
package br.com.garnotra.dataBase.view;

import br.com.garnotra.dataBase.dao.DataBase;
import br.com.garnotra.dataBase.enun.EDataBase;
import br.com.garnotra.gamUtilCD.Arquivos;
import br.com.garnotra.gamUtilCD.Criptografia;
import br.com.garnotra.gamUtilCD.view.Utils;
import br.com.garnotra.log.ETipoMessage;
import br.com.garnotra.log.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ConfiguracaoDataBaseView extends JDialog
{
    private static final Class[] parameters = new Class[]{URL.class};

    public static void main(String[] args)
    {
        try
        {
            // The dialog is modal, so this call blocks until it is closed; the libs/ scan runs
            // afterwards.
            new ConfiguracaoDataBaseView("1");
            
            try
            {
                File libs = new File("libs/");
                // If libs/ does not exist, listFiles returns null and the loop's exception is
                // handled by the inner catch.
                File[] files = libs.listFiles();
                ArrayList<URL> aFiles = new ArrayList<URL>();
                for(int i=0; i<files.length; i++) {
                    if(files[i].getName().endsWith(".jar") || files[i].getName().endsWith(".zip")) {
                        System.out.println("adicionando " + files[i].getCanonicalFile());
                        // A "jar:file:...!/" URL points at the root of the archive, which is the
                        // form URLClassLoader accepts for jar entries.
                        aFiles.add(new URL("jar", "", "file:" + files[i].getAbsolutePath()+"!/"));
                    }
                }
                URL[] url = new URL[aFiles.size()];
                for (int i = 0; i < aFiles.size(); i++)
                    url[i] = aFiles.get(i);
                
                
                
                // The parent is the system class loader, so loadClass returns the copy already on
                // the application classpath when one exists there.
                URLClassLoader loader = new URLClassLoader(url);

                Class<?> clazz = loader.loadClass("br.com.garnotra.dataBase.view.ConfiguracaoDataBaseView");

                
                System.out.println("Carregada: "+ clazz.getName());
                

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gera a serial para a classe
     */
    private static final long serialVersionUID = -2103420816620352771L;

    /**
     * Inicializa o JPanel
     */
    private final JPanel contentPanel = new JPanel();
    private JPanel panel;
    private JButton btnSalvar;
    private JButton btnCancelar;
    private JLabel lblBancoDeDados;
    /**
     * Holds every EDataBase constant in declaration order.
     */
    private JComboBox<EDataBase> cbBanco;

    /**
     * Loaded once in the constructor and used only to preselect the current machine.
     */
    private Properties props;
    private String arquivo;
    private String idBanco;

    /**
     * Create the dialog.
     */
    public ConfiguracaoDataBaseView(String idDataBase) throws Exception
    {
        // A blank id would make the key plain "machine", so it is rejected before any UI is built.
        if (idDataBase == null || idDataBase.trim().isEmpty())
            throw new Exception("IdDataBase nÃ£o informado");
        
        this.idBanco = idDataBase;
        this.arquivo = DataBase.ARQUIVO_CONFIGURACAO;
        
        setTitle("Configuração Banco de Dados. ID: " + idDataBase);
        
        setBounds(100, 100, 363, 119);
        getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        this.contentPanel.setLayout(new MigLayout("",
                "[132px][10px][196px]",
                "[20px][33px]"));
        this.contentPanel.setBackground(Color.WHITE);
        
        this.panel = new JPanel();
        this.contentPanel.add(this.panel, "cell 0 1 3 1,grow");
        this.panel.setLayout(new MigLayout("",
                "[83px][90px][][][][]",
                "[23px]"));
        this.panel.setBackground(Color.WHITE);
        
        this.btnSalvar = new JButton("Salvar");
        this.btnSalvar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ConfiguracaoDataBaseView.this.salvar();
            }
        });
        Utils.addKeyPressEnter(this.btnSalvar, this.btnSalvar);
        this.btnSalvar.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.btnSalvar.setActionCommand("OK");
        this.panel.add(this.btnSalvar, "cell 4 0,growx,aligny top");
        
        this.btnCancelar = new JButton("Cancelar");
        this.btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        Utils.addKeyPressEnter(this.btnCancelar, this.btnCancelar);
        this.btnCancelar.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.btnCancelar.setActionCommand("Cancel");
        this.panel.add(this.btnCancelar, "cell 5 0,growx,aligny top");
        
        this.lblBancoDeDados = new JLabel("Banco de Dados");
        this.lblBancoDeDados.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.contentPanel.add(this.lblBancoDeDados, "cell 0 0,growx,aligny center");
        
        this.cbBanco = new JComboBox<EDataBase>();
        this.cbBanco.setFont(new Font("Verdana", Font.PLAIN, 11));
        this.cbBanco.setModel(new DefaultComboBoxModel<EDataBase>(EDataBase.values()));
        Utils.addKeyPressEnter(this.cbBanco, this.btnSalvar);
        this.contentPanel.add(this.cbBanco, "cell 2 0,growx,aligny top");
        
        
        
        ImageIcon icone = new ImageIcon("./img/logomarca.png");
        setIconImage(icone.getImage());

        // Centers the dialog on screen, overriding the position passed to setBounds.
        setLocationRelativeTo(null);

        try
        {
            // If the key is absent or matches no constant, the model keeps its default selection,
            // the first constant. For example, a stored value that decodes to "SIDES_CD" matches
            // "sides_cd" and selects index 4.
            this.props = Arquivos.getPropertiesDoArquivo(this.arquivo);
            if (this.props != null)
            {
                String banco = this.props.getProperty("machine" + idDataBase);
                if (banco != null && !banco.trim().isEmpty())
                {
                    banco = Criptografia.desencriptaGam(banco);

                    for (int i = 0; i < this.cbBanco.getItemCount(); i++)
                    {
                        if (banco.toLowerCase().equals(this.cbBanco.getItemAt(i).getValue().toLowerCase()))
                        {
                            this.cbBanco.setSelectedIndex(i);
                            break;
                        }
                    }
                    
                }
            }
        }
        catch (Exception e)
        {
            // The exception is rethrown before setVisible, so a failed load never shows the
            // dialog.
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
            throw new Exception(e);
        }
        // setModal must come before setVisible for the call to block.
        setModal(true);
        setVisible(true);
    }
    
    /**
     * Salva o id do banco de dados e o banco escolhido em arquivo .properties
     * @throws Exception 
     */
    private void saveToFile() throws Exception
    {
        // With id "1" and SIPRODCD_AUTOMACAO chosen, this writes the encoded form of "siprodcd2"
        // under key "machine1".
        Arquivos.alteraArquivoProperties(this.arquivo, "machine" + this.idBanco,
                Criptografia.encriptaGam(((EDataBase) this.cbBanco.getSelectedItem()).getValue()));
    }

    /**
     * Salva os dados em arquivo
     */
    protected void salvar()
    {
        // On success the dialog closes; on failure it stays open so the user can try again after
        // checking the log.
        try
        {
            this.saveToFile();
            JOptionPane.showMessageDialog(null,
                    "Salvo com sucesso.\n\n" + "Ã‰ necessÃ¡rio reiniciar o sistema\n para que as novas alteraÃ§Ãµes entre em vigor",
                    "Info", JOptionPane.INFORMATION_MESSAGE);
            this.dispose();
        }
        catch (Exception e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
            JOptionPane.showMessageDialog(null, "Erro ao salvar configuraÃ§Ãµes no arquivo.\n\nVerifique o Log", "Erro",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
