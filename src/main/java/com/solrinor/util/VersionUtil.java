/*
 * Compares dotted versions part by part as integers, padding the shorter one with zeros.
 */
package com.solrinor.util;

/**
 * Firmware version checks. Versions are dot-separated numbers ("1.0.3"); a missing or
 * non-numeric part counts as 0.
 */
public class VersionUtil {

	/**
	 * True when version is older than base, i.e. the firmware predates the feature that base
	 * introduced. compareVersion("1.1", "1.0") is true; compareVersion("1.1", "1.1") and
	 * compareVersion("1.1", "2.0") are false.
	 */
	public static boolean compareVersion(String base, String version) {
		String[] a = split(base);
		String[] b = split(version);
		// Padding makes "1.0" and "1.0.0" equal, so the result is false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = part(a, i);
			int y = part(b, i);
			if (x != y) {
				// The first differing part decides: with base "1.1" and version "1.0", the second
				// part gives y = 0 < x = 1, so the result is true.
				return y < x;
			}
		}
		return false;
	}

	private static String[] split(String version) {
		// A null version yields no parts, so every part reads as 0; surrounding spaces are trimmed
		// first.
		return version == null ? new String[0] : version.trim().split("\\.");
	}

	private static int part(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		// Only the leading digits count, so "2-beta" reads as 2.
		String p = parts[i];
		int end = 0;
		// At most 9 digits are read, so the value always fits in an int (999999999); a longer run
		// keeps only its first 9 digits.
		while (end < p.length() && end < 9 && Character.isDigit(p.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(p.substring(0, end));
	}
}
