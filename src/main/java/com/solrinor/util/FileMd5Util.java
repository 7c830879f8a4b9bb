/*
 * Streams a file through MD5 in 8 KB chunks and renders the digest as hex.
 */
package com.solrinor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, to compare a cached picture with the md5= value of the server's picture URL.
 */
public class FileMd5Util {

	/** Lowercase 32-digit hex MD5 of the file; "" if the file does not exist. */
	public static String computeFileMd5(File file) throws IOException {
		// A directory gives "" as well, so callers cannot tell a missing file from one that is not
		// a plain file.
		if (file == null || !file.isFile()) {
			return "";
		}
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// The missing-algorithm case is rethrown as IOException, so callers handle only one
			// checked exception.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md5.update(buf, 0, n);
			}
		} finally {
			// The stream is closed in finally, so a read error does not leave it open.
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// Masking with 0xff turns a negative byte into 0–255 before formatting, so byte -1
			// prints as "ff" rather than a sign-extended value; the 16 digest bytes give 32
			// characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
