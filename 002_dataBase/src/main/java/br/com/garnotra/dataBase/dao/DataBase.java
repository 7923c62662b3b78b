/*
 * Opens a JDBC connection described by two properties files and keeps one connection per instance.
 * The constructor calls connect(), which runs loadMachine() and then
 * loadConfigurationConnection(), loads the driver class, and opens the connection with
 * DriverManager. loadMachine() reads a machine name from dataBase.properties under "machine" plus
 * the id, and the second step uses that name as the key suffix for the URL, user and password in
 * connection.properties. Each value read is passed through Criptografia.desencriptaGam. The
 * isConnected flag, shared by connect, disconnect and getConnection, decides when a new connection
 * is opened, and the static freeResource helpers close JDBC objects and log failures instead of
 * throwing.
 */
package br.com.garnotra.dataBase.dao;

import br.com.garnotra.dataBase.enun.EBancoDeDados;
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

public class DataBase
{
    private String nameClassConnection;
    private String stringConnection;
    private String userConnection;
    private String passwordConnection;
    /**
     * Machine name found by loadMachine(), used as the suffix of every connection key; for example
     * "rac" selects "stringConnection_rac" and "userConnection_rac".
     */
    private String machineDatabase;
    private Connection connection;
    /**
     * Set to true only after DriverManager returns a connection; connect() returns at once while
     * it is true.
     */
    private boolean isConnected;
    private String idDataBase;
    private EBancoDeDados eBancoDeDados;
    

    /**
     * Public and static so ConfiguracaoDataBaseView edits the same file this class reads; the
     * relative path is resolved against the working directory.
     */
    public static String ARQUIVO_CONFIGURACAO = "conf/dataBase.properties";
    /**
     * Relative path to the file holding driver class names and per-machine URL, user and password
     * entries.
     */
    private String ARQUIVO_CONNECTION = "conf/connection.properties";
    
    /**
     * Construtor usado para Oracle
     * @param id id no arquivo dataBase.properties
     */
    public DataBase(String id)
    {
        // Without an explicit type the instance uses the Oracle rules: the machine comes from
        // dataBase.properties and the driver key is "nameClassConnection".
        this.construtor(id, EBancoDeDados.ORACLE);
    }
    
    /**
     * Construtor usado para Oracle ou MySql
     * @param id id no arquivo dataBase.properties
     * @param eBancoDeDados enum EBancoDeDados
     */
    public DataBase(String id, EBancoDeDados eBancoDeDados)
    {
        this.construtor(id, eBancoDeDados);
    }

    /**
     * Both fields must be set before connect(), because loadMachine() and
     * loadConfigurationConnection() read the database type and the id.
     */
    private void construtor(String id, EBancoDeDados eBancoDeDados)
    {
        this.eBancoDeDados = eBancoDeDados;
        this.idDataBase = id;
        this.isConnected = false;
        this.connect();
        
    }
       
    public boolean isConnected()
    {
        return this.isConnected;
    }

    /**
     * Looks up "machine" plus the id, so id "1" reads key "machine1". When the key is absent,
     * machineDatabase keeps its previous value, which is null on the first call. IO errors are
     * logged and not thrown.
     */
    private void loadMachine()
    {
        Properties props = new Properties();
        File file = new File(ARQUIVO_CONFIGURACAO );
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);

            props.load(fis);

            // This check runs only after the file has loaded, so if dataBase.properties cannot be
            // opened, MySQL also leaves the machine unset. The return still passes through the
            // finally block, which closes the stream.
            if (this.eBancoDeDados == EBancoDeDados.MYSQL){
                this.machineDatabase = "webgam";
                return;
            }
            
            
            String propertie = "machine" + this.idDataBase;
            if (props.getProperty(propertie) != null)
            {
                this.machineDatabase = Criptografia.desencriptaGam(props.getProperty(propertie));
            }
            
        }
        catch (IOException e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
            e.printStackTrace();
        }
        finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after loadMachine(), because every key except the driver class is built from
     * machineDatabase; a null machine gives keys such as "stringConnection_null". Each absent key
     * leaves its field unchanged, so values from setters or earlier loads survive.
     */
    private void loadConfigurationConnection()
    {
        Properties props = new Properties();
        File file = new File(ARQUIVO_CONNECTION);
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);

            props.load(fis);
        
            String propertie;
            
            // Only the driver class key depends on the database type; the URL, user and password
            // keys depend only on the machine name.
            if (this.eBancoDeDados == EBancoDeDados.MYSQL)
                propertie = "nome_da_classe_mysql";
            else
                propertie = "nameClassConnection";
            
            if (props.getProperty(propertie) != null)
            {
                this.nameClassConnection = Criptografia.desencriptaGam(props.getProperty(propertie));
            }
            
            propertie = "stringConnection_" + this.machineDatabase;
            if (props.getProperty(propertie) != null)
            {
                this.stringConnection = Criptografia.desencriptaGam(props.getProperty(propertie));
            }
            
            propertie = "userConnection_" + this.machineDatabase;
            if (props.getProperty(propertie) != null)
            {
                this.userConnection = Criptografia.desencriptaGam(props.getProperty(propertie));
            }
            propertie = "passwordConnection_" + this.machineDatabase;
            if (props.getProperty(propertie) != null)
            {
                this.passwordConnection = Criptografia.desencriptaGam(props.getProperty(propertie));
            }
            
            
        }
        catch (IOException e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
            e.printStackTrace();
        }
        finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The steps run in order: machine, then connection settings, then driver, then connection.
     * No-op while isConnected is true.
     */
    public void connect()
    {
        if (this.isConnected)
            return;
        
        this.loadMachine();
        this.loadConfigurationConnection();

        // This only logs; execution continues into the try, where the failed driver lookup ends in
        // one of the catch blocks and the flag stays false.
        if (this.nameClassConnection == null || this.nameClassConnection.trim().equals(""))
            Log.saveLog(this.nameClassConnection + " nÃ£o encontrada no connection.properties", ETipoMessage.ERROR);
        
        try
        {
            // Loading and instantiating the driver class lets it register with DriverManager
            // before getConnection is called.
            Class.forName(this.nameClassConnection).newInstance();
            this.connection = DriverManager.getConnection(this.stringConnection, this.userConnection, this.passwordConnection);
            this.isConnected = true;
        }
        catch (ClassNotFoundException e)
        {
            this.isConnected = false;
            Log.saveLog("Excecao: " + e.getCause() + " Classe nÃ£o encontrada. Erro: " + e.getMessage(), ETipoMessage.ERROR);
        }
        catch (Exception e)
        {
            this.isConnected = false;
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
        }
    }
    
    /**
     * The flag is cleared even when nothing was open. If close throws, the flag stays true. Once
     * the flag is false, getConnection() and connect() open a new connection.
     */
    public void disconnect()
    {
        try
        {
            if (this.isConnected)
                this.connection.close();
            
            this.isConnected = false;
        }
        catch (SQLException e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
        }
    }

    /**
     * Executa um "ALTER SESSION SET nls_date_format='dd/mm/RRRR HH24:MI:SS'"
     * @throws Exception
     */
    public void alterSession() throws Exception {
        
        // Uses the field directly and does not connect first, unlike getConnection(), so a
        // connection must already be open. The statement is closed in finally even when execute
        // throws.
        PreparedStatement ps = this.connection.prepareStatement("ALTER SESSION SET nls_date_format='dd/mm/RRRR HH24:MI:SS'");
        try
        {
            ps.execute();
        }
        finally
        {
            DataBase.freeResource(ps);
        }
    }
    
    /**
     * Connects whenever not connected, so also after disconnect(). It can still return null when
     * connect fails.
     */
    public Connection getConnection()
    {
        if (!this.isConnected)
            this.connect();

        return this.connection;
    }
    
    public String getNameStringConnection() {
        return this.stringConnection;
    }
    
    /**
     * connect() overwrites this value from connection.properties whenever the matching key exists,
     * so a value set here is used only when that key is absent.
     */
    public void setNameStringConnection(String nameStringConnection) {
        this.stringConnection = nameStringConnection;
    }

    public String getUserConnection() {
        return this.userConnection;
    }
    
    public void setUserConnection(String userConnection) {
        this.userConnection = userConnection;
    }

    public String getPasswordConnection() {
        return this.passwordConnection;
    }
    
    public void setPasswordConnection(String passwordConnection) {
        this.passwordConnection = passwordConnection;
    }

    public String getNameClassConnection()
    {
        return this.nameClassConnection;
    }

    /**
     * Returns the same field as getNameStringConnection().
     */
    public String getStringConnection()
    {
        return stringConnection;
    }

    public String getMachineDatabase()
    {
        return machineDatabase;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException ( "Este objeto nÃ£o pode ser clonado" );
    }
    
    /**
     * A null argument is ignored, and a failing close is logged rather than thrown, so this can be
     * called from finally blocks.
     */
    public static void freeResource(CallableStatement cs)
    {
        try
        {
            if (cs != null)
                cs.close();
        }
        catch (Exception e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
        }
    }
    
    /**
     * Libera os recursos dos objetos de conexão Prepared, Result Set e Callable
     * @param ps
     * @param rs
     * @param cs
     */
    public static void freeResource(PreparedStatement ps, ResultSet rs, CallableStatement cs)
    {
        // Each object is closed by its own guarded call, so a failure on one still lets the others
        // close.
        DataBase.freeResource(ps);
        DataBase.freeResource(rs);
        DataBase.freeResource(cs);
    }

    /**
     * Libera os recursos dos objetos de conexão Prepared e resultset
     * @param ps
     * @param rs
     */
    public static void freeResource(PreparedStatement ps, ResultSet rs)
    {
        DataBase.freeResource(ps);
        DataBase.freeResource(rs);
    }

    /**
     * Libera o recurso do objeto PreparedStatement
     * @param ps
     */
    public static void freeResource(PreparedStatement ps)
    {
        try
        {
            if (ps != null)
                ps.close();
        }
        catch (Exception e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
        }
    }

    /**
     * Libera o recurso do objeto ResultSet
     * @param rs
     */
    public static void freeResource(ResultSet rs)
    {
        try
        {
            if (rs != null)
                rs.close();
        }
        catch (Exception e)
        {
            Log.saveLog("Excecao: " + e.getCause() + " Erro: " + e.getMessage(), ETipoMessage.ERROR);
        }
    }
    
    /**
     * Retorna a versão atual 
     * @return String contendo a versão
     */
    public static String getVersao() {
        
        return Versao.getVersao();
    }
}
