/*
 * Computes a keyed SHA-1 MAC over the UTF-8 bytes of key and data and renders it as 40 lowercase
 * hex characters.
 */
package com.solrinor.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request tokens: the lowercase hex HMAC-SHA1 of the data under a key.
 */
public class Sha1Util {

	public static String hmacHex(String key, String data) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes(utf8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null key or null data, surfaces as IllegalStateException,
			// so callers handle no checked exception.
			throw new IllegalStateException(e);
		}
	}
}
