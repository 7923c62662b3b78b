package br.com.garnotra.dataBase.version;

/**
 * 
 * Esta classe tem por responsabilidade controlar a versao
 * 
 */
public class Versao {
	
	/**
	 * DataBase.getVersao() reports this value.
	 */
	private static String VERSAO = "1.0.0";
	
	private Versao() {
		super();		
	}
	
	public static String getVersao() {
		return VERSAO;
	}

}
