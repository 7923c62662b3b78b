package br.com.garnotra.gamUtilCD;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's utility library, which can't be had: a symmetric cipher of its own
 * (AES, Base64 text) for the values of conf/*.properties. Null gives null.
 */
public class Criptografia {

	private static final SecretKeySpec CHAVE = new SecretKeySpec("backend-conf-key".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encriptaGam(String texto) {
		return texto == null ? null : Base64.getEncoder().encodeToString(cifra(Cipher.ENCRYPT_MODE, texto.getBytes(StandardCharsets.UTF_8)));
	}

	public static String desencriptaGam(String texto) {
		return texto == null ? null : new String(cifra(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(texto)), StandardCharsets.UTF_8);
	}

	private static byte[] cifra(int modo, byte[] dados) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(modo, CHAVE);
			return cipher.doFinal(dados);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
