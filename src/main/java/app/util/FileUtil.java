/*
 * Reads a whole file into a byte array, returning null when the file is missing, longer than
 * Integer.MAX_VALUE bytes, or any exception occurs, and always closing the stream.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 文件相关方法
 */
public abstract class FileUtil {

	public static byte[] readBytes(String filePath) {
		FileInputStream inputStream = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			inputStream = new FileInputStream(file);
			long length = file.length();
			if (length > Integer.MAX_VALUE) {
				// File is too large
				return null;
			}
			byte[] buffer = new byte[(int) length];
			int offset = 0;
			int numRead = 0;
			// Loops because one read may return fewer bytes than asked; it stops when the buffer
			// is full or read returns -1.
			while (offset < buffer.length && ((numRead = inputStream.read(buffer, offset, buffer.length - offset)) >= 0)) {
				offset += numRead;
			}
			// If the file shrank while being read, e.g. length 100 but only 60 bytes came, the
			// result is trimmed to 60 bytes.
			if (offset != buffer.length) {
				buffer = Arrays.copyOf(buffer, offset);
			}
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
