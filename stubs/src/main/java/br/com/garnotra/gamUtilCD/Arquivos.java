package br.com.garnotra.gamUtilCD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the maker's utility library, which can't be had: reads and changes .properties files.
 */
public class Arquivos {

	/** The file's properties, or null when the file does not exist. */
	public static Properties getPropertiesDoArquivo(String arquivo) throws IOException {
		if (!new File(arquivo).exists()) {
			return null;
		}
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream(arquivo)) {
			props.load(fis);
		}
		return props;
	}

	/** Sets one key and writes the file back, keeping the other keys. */
	public static void alteraArquivoProperties(String arquivo, String chave, String valor) throws IOException {
		Properties props = getPropertiesDoArquivo(arquivo);
		if (props == null) {
			props = new Properties();
		}
		props.setProperty(chave, valor);
		try (FileOutputStream fos = new FileOutputStream(arquivo)) {
			props.store(fos, null);
		}
	}
}
