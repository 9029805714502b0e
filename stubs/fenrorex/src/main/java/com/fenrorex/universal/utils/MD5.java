// Stand-in for the app's utility library (not served by any registry): MD5 digests as lower-case hex.
package com.fenrorex.universal.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
	private MD5() {
	}

	/** The digest of the file, or null when it can't be read. */
	public static String md5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return md5(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** The digest of the rest of the stream, which is closed; null when it can't be read. */
	public static String md5(InputStream in) {
		try (InputStream stream = in) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = stream.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
