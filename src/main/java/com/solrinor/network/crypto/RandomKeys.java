/*
 * Builds random strings of the given length from 62 ASCII letters and digits, drawing each
 * character from one SecureRandom that all callers share.
 */
package com.solrinor.network.crypto;

import java.security.SecureRandom;

/**
 * Random keys of ASCII letters and digits, as the dynamic key prefixes of requests and frames.
 */
public class RandomKeys {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String randomString(int length) {
		// Length 0 gives an empty string; a negative length throws from the StringBuilder
		// constructor.
		StringBuilder key = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return key.toString();
	}
}
