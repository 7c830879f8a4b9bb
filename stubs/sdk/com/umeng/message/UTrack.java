package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's statistics (the real SDK is not served by any registry): there is no
 * statistics service here, so what the app reports is not kept.
 */
public class UTrack {

	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	/** Reports that a message was opened. */
	public void trackMsgClick(UMessage message) {
	}
}
