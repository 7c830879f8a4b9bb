/*
 * Wraps Cipher with the key first; every call creates a new Cipher, so no instance is shared.
 */
package com.solrinor.util;

import com.solrinor.network.crypto.Cipher;

/**
 * The app's cipher for values kept in local preferences; the key comes first.
 */
public class CipherUtil {

	public static String encrypt(String key, String text) {
		// Cipher takes the text first and the key second.
		return new Cipher().encrypt(text, key);
	}

	public static String decrypt(String key, String text) {
		return new Cipher().decrypt(text, key);
	}
}
