package br.com.garnotra.dataBase.dao;

import br.com.garnotra.dataBase.version.Versao;
import br.com.garnotra.gamUtilCD.Criptografia;
import br.com.garnotra.log.ETipoMessage;
import br.com.garnotra.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * @category  <p>
 *			  Classe que ira representar o Banco de Dados 
 *			  <br>
 */
public class DataBase {
	
    private String nameClassConnection;
    private String stringConnection;
    private String userConnection;
    private String passwordConnection;
    private String machineDatabase;
    
    // Instancia da conexao.         
    private Connection     connection;
    
	// Variavel que indica se encontra-se conectado ao sistema.
    private boolean isConnected = false;
    
    private String idDataBase;
    /**
     * Public and shared. ConfiguracaoDataBaseView writes the "machine"+id entries to this same
     * file.
     */
    public static String ARQUIVO_CONFIGURACAO = "./conf/dataBase.properties";
	
    /**
     * Connects at construction. Failures are only logged, so callers must check isConnected()
     * afterwards.
     */
    public DataBase(String idDataBase) {
    	this.idDataBase = idDataBase;
    	connect();
    	
	}
	
	/**
	 * 
	 * Obtem o estado de conexao com o banco.
	 *        
	 * @return	boolean Retorna true se a conexao estiver em andamento ou
	 *                  false caso esteja parada.
	 */ 
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Reads the "machine"+idDataBase entry and decrypts it. On an IOException, machineDatabase
	 * keeps its previous value, which is null on the first call.
	 */
	private void loadMachine() {
		Properties props = new Properties();
		File file =new File(ARQUIVO_CONFIGURACAO);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			props.load(fis);
	        machineDatabase = Criptografia.desencriptaGam(props.getProperty("machine"+idDataBase));
    	} catch (IOException ex) {
    		Log.saveLog(this.getClass().getName() + " {loadMachine} Error: " + ex.getMessage(),ETipoMessage.ERROR);
    		ex.printStackTrace();
    	} finally {
    		if (fis != null) {
    			try {
    				fis.close();
    			} catch (IOException e) {
    			}
    		}
    	}
	}
	/**
	 * 
	 * Carrega os dados para a conexao com o banco, atraves de um arquivo de 
	 * configuracao. Sera recuperado o nome do Driver, url, usuario e senha.
	 * 
	 */
	private void loadConfigurationConnection() {
		Properties props = new Properties();
		//carrega o arquivo conf/connection.properties para memoria jvm.
		File file =new File("conf/connection.properties");
		FileInputStream fis = null;
        try {
			fis = new FileInputStream(file);
	        props.load(fis);
	        nameClassConnection = Criptografia.desencriptaGam(props.getProperty("nameClassConnection"));
	        // These keys are suffixed with machineDatabase, so loadMachine() must run first. With
	        // machine "sides" the key read is "stringConnection_sides".
	        stringConnection = Criptografia.desencriptaGam(props.getProperty("stringConnection_"+machineDatabase));
	        userConnection = Criptografia.desencriptaGam(props.getProperty("userConnection_"+machineDatabase));
	        passwordConnection = Criptografia.desencriptaGam(props.getProperty("passwordConnection_"+machineDatabase));
    	} catch (IOException ex) {
    		Log.saveLog(this.getClass().getName() + " {loadConfigurationConnection} Error: " + ex.getMessage(),ETipoMessage.ERROR);
    		ex.printStackTrace();
    	} finally {
    		if (fis != null) {
    			try {
    				fis.close();
    			} catch (IOException e) {
    			}
    		}
    	}
	}
	
	/**
	 * 
	 * Efetua a conexao no banco de dados. Antes de efetuar a conexao
	 * eh verificado se jah nao existe uma conexao em andamento para
	 * o mesmo processo. A conexao eh realizada atraves da string de conexao 
	 * obtida atraves da leitura do arquivo de configuracao disponibilizado do sistema.
	 */
	public void connect() {
		// An open connection is kept. Settings are reread and a new connection is opened only
		// while isConnected is false.
		if (isConnected){
			return;
		}

		// The order matters: the connection keys depend on the machine loaded here.
		loadMachine();
		loadConfigurationConnection();
		
        try {
            // Loads the driver class named in the configuration so DriverManager can resolve the
            // URL before getConnection is called.
            Class.forName(nameClassConnection).newInstance();
            connection = DriverManager.getConnection(stringConnection,userConnection,passwordConnection);
            
			// The flag is set only after getConnection returns, so any exception leaves it false.
			isConnected = true;
		} catch (SQLException e) {
			isConnected = false;
			Log.saveLog(this.getClass().getName() + " {connect} Error: " + e.getMessage(),ETipoMessage.ERROR);
		} catch (ClassNotFoundException cnfe) {
			isConnected = false;
    		Log.saveLog(this.getClass().getName() + " {connect} Classe não encontrada. Error: " + cnfe.getMessage(),ETipoMessage.ERROR);
		} catch (Exception ex) {
			isConnected = false;
    		Log.saveLog(this.getClass().getName() + " {connect} Error: " + ex.getMessage(),ETipoMessage.ERROR);
    	}
	}
	
	/**
	 * 
	 * Faz a desconexao do banco de dados, caso ela esteja em uso e seta o 
	 * indicador de conexao false.
	 */
	public void disconnect() {
		// The flag is cleared only if close() succeeds. If close throws, isConnected stays true.
		try {
			if (isConnected) {
	           connection.close();
	        }
			isConnected = false;
		} catch (SQLException e) {
			Log.saveLog(this.getClass().getName() + " {disconnect} Error: " + e.getMessage(),ETipoMessage.ERROR);
		}		
	}
	
	/**
	 * 
	 * Efetua alteracao na sessao do banco de dados, trocando o formato
	 * da data para dd/mm/RRRR HH24:MI:SS.
	 * 
	 * @throws	Exception 
	 */
	public void alterSession() throws Exception {
		// The date format lasts only for this database session, so it must be set on every new
		// connection before dates are read as strings.
		PreparedStatement ps = connection.prepareStatement("ALTER SESSION SET nls_date_format='dd/mm/RRRR HH24:MI:SS'");
		try {
			ps.execute();
		} finally {
			freeResource(ps);
		}
	}
	
	/**
	 * 
	 * Obtem a instancia da conexao atual.
	 *        
	 * @return	Connection conexao
	 */
	public Connection getConnection() {
		// Connecting is retried while not connected, so after disconnect() a new connection is
		// opened. A failed connect leaves isConnected false, so every call retries.
		if (!isConnected) {
			connect();
		}
		return connection;
	}
	
	/**
	 * 
	 * Obtem o nome da string de conexao.
	 * 
	 * @return	String nomeStringConexao
	 */
	public String getNameStringConnection() {
		return stringConnection;
	}

	/**
	 * 
	 * Atualiza o nome da string de conexao.
	 * 
	 * @param	nameStringConnection
	 */
	public void setNameStringConnection(String nameStringConnection) {
		this.stringConnection = nameStringConnection;
	}

	/**
	 * 
	 * Obtem o nome do usuario que sera utilizado para conexao.
	 * 
	 * @return	String nomeUsuarioConexao
	 */
	public String getUserConnection() {
		return userConnection;
	}

	/**
	 * 
	 * Atualiza o nome do usuario que sera utilizado para conexao.
	 * 
	 * @param	userConnection
	 */
	public void setUserConnection(String userConnection) {
		this.userConnection = userConnection;
	}

	/**
	 * 
	 * Obtem a senha do usuario de conexao.
	 * 
	 * @return	String senhaUsuarioConexao
	 */
	public String getPasswordConnection() {
		return passwordConnection;
	}

	/**
	 * 
	 * Atualiza a senha do usuario de conexao.
	 * 
	 * @param	passwordConnection
	 */
	public void setPasswordConnection(String passwordConnection) {
		this.passwordConnection = passwordConnection;
	}
	
	/**
	 * 
	 * Obtem a String com o nome do driver utilizado na conexao.
	 * 
	 * @return	String nomeClasseConexao
	 */
	public String getNameClassConnection() {
		return nameClassConnection;
	}

	public String getStringConnection() {
		return stringConnection;
	}

	public String getMachineDatabase() {
		return machineDatabase;
	}

	/**
	 * 
	 * Impede que o objeto seja clonado.
	 * @return
	 * @throws 	CloneNotSupportedException     
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copying the object would share one Connection between two instances.
		throw new CloneNotSupportedException("Este objeto nï¿½o pode ser clonado");
	}
	
	/**
	 * 
	 * Libera recursos do CallableStatement.
	 *
	 * @param	cs CallableStatement a ser fechado.    
	 */
	public static void freeResource(CallableStatement cs) {
		try {
			if (cs != null) { 
				cs.close();
			} 
		} catch (Exception e) {
		}
	}
	
	/**
	 * 
	 * Libera recursos do PreparedStatement, ResultSet e CallableStatement.
	 *
	 * @param	ps, rs, cs recursos a serem fechados.    
	 */
	public static void freeResource(PreparedStatement ps, ResultSet rs, CallableStatement cs) {
		// Each close is independent: null arguments are skipped and exceptions are swallowed, so
		// cleanup never throws and one failure does not stop the others.
		DataBase.freeResource(ps);
		DataBase.freeResource(rs);
		DataBase.freeResource(cs);
	}
	
	/**
	 * 
	 * Libera recursos do PreparedStatement e ResultSet.
	 *
	 * @param	ps, rs recursos a serem fechados.    
	 */
	public static void freeResource(PreparedStatement ps, ResultSet rs) {
		DataBase.freeResource(ps);
		DataBase.freeResource(rs);
	}
	
	/**
	 * 
	 * Libera recursos do PreparedStatement.
	 *
	 * @param	ps PreparedStatement a ser fechado.    
	 */
	public static void freeResource(PreparedStatement ps) {
		try {
			if (ps != null) { 
				ps.close();
			} 
		} catch (Exception e) {
		}
	}
	
	/**
	 * 
	 * Libera recursos da ResultSet.
	 *
	 * @param	rs ResultSet a ser fechado.    
	 */
	public static void freeResource(ResultSet rs) {
		try { 
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {				
		}
	}
	
	public static String getVersao() {		
		return Versao.getVersao();
	}
}
