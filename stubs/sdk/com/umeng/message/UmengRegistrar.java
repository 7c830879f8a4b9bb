package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Stand-in for the Umeng push SDK's registrar (no registry serves the SDK). The real one gets a
 * device token from the push service; with no push service here, the token is made once per
 * install, when push is first switched on, and kept in the app's preferences. Until then there is
 * none ("").
 */
public class UmengRegistrar {

	private static final String PREFS = "umeng_push";
	private static final String TOKEN = "device_token";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, "");
		if (token.isEmpty() && PushAgent.getInstance(context).isEnabled()) {
			StringBuilder sb = new StringBuilder();
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 44; i++) {
				sb.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62)));
			}
			token = sb.toString();
			prefs.edit().putString(TOKEN, token).commit();
		}
		return token;
	}
}
