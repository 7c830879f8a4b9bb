/*
 * Stores one boolean per screen name in a private preferences file.
 */
package com.solrinor.util;

import android.content.Context;

/**
 * Remembers, per screen, that its first-visit guide has been shown.
 */
public class OverlayStore {

	private static final String PREF_NAME = "overlay_shown";

	public static boolean isShown(Context context, String className) {
		// A name that was never marked reads as false.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(className, false);
	}

	public static void markShown(Context context, String className) {
		// commit writes synchronously, so the mark is saved before this returns.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(className, true).commit();
	}
}
