package br.com.garnotra.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Stand-in for the maker's log library, which can't be had: appends one line a message to
 * log/log.txt under the working directory.
 */
public class Log {

	public static void saveLog(String message, ETipoMessage tipo) {
		new File("log").mkdirs();
		try (FileWriter writer = new FileWriter("log/log.txt", true)) {
			writer.write(LocalDateTime.now() + " " + tipo + " " + message + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
