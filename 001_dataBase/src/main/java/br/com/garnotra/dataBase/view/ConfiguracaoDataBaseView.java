/*
 * Modal dialog that chooses which database machine a connection id uses and saves that choice to
 * the configuration file. The constructor builds the form, fills the combo with every EDataBase
 * constant, reads the machine entry for the id from the file DataBase reads, decrypts it and
 * preselects the matching constant, then shows itself modally. Saving encrypts the selected
 * constant's lowercase value under the same key, which DataBase.loadMachine decrypts to pick its
 * connection properties. Cancelling only closes the dialog.
 */
package br.com.garnotra.dataBase.view;

import br.com.garnotra.dataBase.dao.DataBase;
import br.com.garnotra.dataBase.enun.EDataBase;
import br.com.garnotra.gamUtilCD.Arquivos;
import br.com.garnotra.gamUtilCD.Criptografia;
import br.com.garnotra.log.ETipoMessage;
import br.com.garnotra.log.Log;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class ConfiguracaoDataBaseView extends JDialog {

	private static final long serialVersionUID = -2103420816620352771L;
	private final JPanel contentPanel = new JPanel();
	private JPanel panel;
	private JButton btnSalvar;
	private JButton btnCancelar;
	private JLabel lblBancoDeDados;
	private JComboBox cbBanco;
	private Properties props;
	private String arquivo;
	private String idBanco;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Constructing the dialog already shows it and waits, so this line runs only after the
			// dialog has been closed.
			ConfiguracaoDataBaseView dialog = new ConfiguracaoDataBaseView("1");
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 * @throws Exception 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ConfiguracaoDataBaseView(String idDataBase) throws Exception {
		// The id is appended to the key machine, so a null or blank id is rejected before any
		// component is built.
		if (idDataBase == null || idDataBase.trim().isEmpty()) {
			throw new Exception("IdDataBase não informado");
		}
		idBanco = idDataBase;
		// Same path DataBase reads in loadMachine, so a saved choice is used on a later connect.
		arquivo = DataBase.ARQUIVO_CONFIGURACAO;
		setTitle("Configuração Banco de Dados. ID: "+idDataBase);
		setBounds(100, 100, 363, 119);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new MigLayout("", "[132px][10px][196px]", "[20px][33px]"));
		
		panel = new JPanel();
		contentPanel.add(panel, "cell 0 1 3 1,grow");
		panel.setLayout(new MigLayout("", "[83px][90px][][][][]", "[23px]"));
		
		btnSalvar = new JButton("Salvar");
		btnSalvar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSalvarActionPerformed(e);
			}
		});
		btnSalvar.setFont(new Font("Verdana", Font.PLAIN, 11));
		btnSalvar.setActionCommand("OK");
		panel.add(btnSalvar, "cell 4 0,growx,aligny top");
		
		btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancelarActionPerformed(e);
			}
		});
		btnCancelar.setFont(new Font("Verdana", Font.PLAIN, 11));
		btnCancelar.setActionCommand("Cancel");
		panel.add(btnCancelar, "cell 5 0,growx,aligny top");
		
		lblBancoDeDados = new JLabel("Banco de Dados");
		lblBancoDeDados.setFont(new Font("Verdana", Font.PLAIN, 11));
		contentPanel.add(lblBancoDeDados, "cell 0 0,growx,aligny center");
		
		cbBanco = new JComboBox();
		cbBanco.setFont(new Font("Verdana", Font.PLAIN, 11));
		// Items are the enum constants, whose toString gives names such as SIPRODCD. This is why
		// the match below lowercases both sides against stored values such as siprodcd.
		cbBanco.setModel(new DefaultComboBoxModel(EDataBase.values()));
		contentPanel.add(cbBanco, "cell 2 0,growx,aligny top");

		// ICONE DA JANELA 
		ImageIcon icone = new ImageIcon("./img/logomarca.png");
		setIconImage(icone.getImage());
		
		setLocationRelativeTo(null);
		
		try {
			props = Arquivos.getPropertiesDoArquivo(arquivo);
			
			if (props != null) {
				String banco = props.getProperty("machine"+idDataBase);
				// A missing or blank entry leaves the combo on its first item, RAC.
				if (banco != null && !banco.trim().isEmpty()) {
					banco = Criptografia.desencriptaGam(banco);
					for (int i=0; i<cbBanco.getItemCount(); i++) {
						// Example: a stored value that decrypts to sihst matches SIHST lowercased,
						// so index 3 is selected. A value matching no constant leaves the first
						// item selected.
						if (banco.toLowerCase().equals(cbBanco.getItemAt(i).toString().toLowerCase())) {
							cbBanco.setSelectedIndex(i);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.saveLog(this.getClass().getName() + " {ConfiguracaoDataBaseView} Error: " + e.getMessage(),ETipoMessage.ERROR);
			// Read failures are logged and rethrown wrapped, so the dialog is never shown and the
			// caller gets the exception.
			throw new Exception(e);
		}
		
		// Because the dialog is modal, setVisible blocks, and the constructor returns only after
		// the dialog is closed.
		setModal(true);
		setVisible(true);
	}

	protected void btnCancelarActionPerformed(ActionEvent e) {
		dispose();		
	}
	
	private void saveToFile() throws Exception {
		Arquivos.alteraArquivoProperties(arquivo, "machine"+idBanco, Criptografia.encriptaGam(((EDataBase)cbBanco.getSelectedItem()).getValue()));
	}

	protected void btnSalvarActionPerformed(ActionEvent e) {
		try {
			saveToFile();
			// The dialog closes only after a successful write. On failure it stays open, so the
			// user can retry or cancel.
			dispose();
		} catch (Exception e2) {
			Log.saveLog(this.getClass().getName() + " {btnSalvarActionPerformed} Error: " + e2.getMessage(),ETipoMessage.ERROR);
			JOptionPane.showMessageDialog(null, "Erro ao salvar configurações no arquivo.\n\nVerifique o Log", "Erro", JOptionPane.ERROR_MESSAGE);
		}
	}
}
