package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's registrar (no registry serves it): there is no push service to
 * register with, so the device token is made once on this phone and kept, as a registration keeps it.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", 0);
		String token = prefs.getString("device_token", "");
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
