/*
 * encrypt joins check and text, XORs them with the key stream and hex-encodes the result. decrypt
 * reverses each step, compares the check, and returns "" at the first step that fails. One crypt()
 * serves both directions because XOR with the same stream undoes itself. Output is always 2*(4 +
 * UTF-8 byte count) characters, so two bytes of text give 12 characters.
 */
package com.solrinor.network.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Symmetric text cipher shared by the app, the cloud server and the camera. A 4-byte check
 * (the start of the text's SHA-256) and the text's UTF-8 bytes are XORed with a key stream of
 * SHA-256(key bytes + block counter) blocks and written as lowercase hex, so the result is URL-safe
 * ASCII that survives trim() and has one byte a character. decrypt never throws: text that is not
 * such hex, or that was made under another key, gives "".
 */
public class Cipher {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	/**
	 * Four hash bytes form the check, so under a wrong key a random result passes with a chance of
	 * about 1 in 2^32.
	 */
	private static final int CHECK = 4;

	public Cipher() {
	}

	public String encrypt(String text, String key) {
		// encrypt has no null checks; a null text or key throws NullPointerException.
		byte[] plain = text.getBytes(UTF8);
		byte[] checked = new byte[CHECK + plain.length];
		System.arraycopy(sha256(plain), 0, checked, 0, CHECK);
		System.arraycopy(plain, 0, checked, CHECK, plain.length);
		byte[] data = crypt(checked, key);
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Each byte gives two hex digits, high nibble first; the & 0xf removes the sign bits
			// that >> carries in for negative bytes.
			out[2 * i] = HEX[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}

	public String decrypt(String text, String key) {
		if (text == null) {
			return "";
		}
		String hex = text.trim();
		// An odd number of hex digits cannot form whole bytes.
		if (hex.length() % 2 != 0) {
			return "";
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Character.digit accepts both letter cases, so uppercase hex also decrypts.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return "";
			}
			data[i] = (byte) ((high << 4) | low);
		}
		byte[] checked = crypt(data, key);
		// Text shorter than 8 hex digits cannot hold the check.
		if (checked.length < CHECK) {
			return "";
		}
		byte[] plain = new byte[checked.length - CHECK];
		System.arraycopy(checked, CHECK, plain, 0, plain.length);
		byte[] check = sha256(plain);
		for (int i = 0; i < CHECK; i++) {
			// A mismatch means a different key or altered text.
			if (check[i] != checked[i]) {
				return "";
			}
		}
		return new String(plain, UTF8);
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] crypt(byte[] data, String key) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] keyBytes = key.getBytes(UTF8);
			byte[] out = new byte[data.length];
			byte[] block = null;
			for (int i = 0; i < data.length; i++) {
				// A new 32-byte block starts every 32 bytes, one SHA-256 output each: byte 40 uses
				// block 1 at position 8.
				if (i % 32 == 0) {
					int counter = i / 32;
					sha.update(keyBytes);
					// The counter is written big-endian so every side derives the same blocks;
					// digest() also resets sha for the next block.
					sha.update(new byte[] { (byte) (counter >>> 24), (byte) (counter >>> 16),
							(byte) (counter >>> 8), (byte) counter });
					block = sha.digest();
				}
				out[i] = (byte) (data[i] ^ block[i % 32]);
			}
			return out;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
