package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's sign-in (a sign-in service, not rebuilt; no registry serves
 * the SDK). Weixin sign-in, once UMWXHandler has added it, always succeeds as this phone's Weixin
 * user, whose unionid is made on first use and kept in the preferences file "umeng_socialize";
 * the answers come on the main thread, later, as from the Weixin app.
 */
public class UMSocialService {

	public static boolean weixinAdded;

	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean authorized;

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		main.post(new Runnable() {
			public void run() {
				if (!weixinAdded) {
					listener.onError(new SocializeException("Weixin is not added to the SDK"), platform);
					return;
				}
				authorized = true;
				Bundle value = new Bundle();
				value.putString("uid", unionId(context));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(final Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		main.post(new Runnable() {
			public void run() {
				if (!authorized) {
					listener.onComplete(401, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("unionid", unionId(context));
				listener.onComplete(200, info);
			}
		});
	}

	private static String unionId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", 0);
		String id = prefs.getString("weixin_unionid", "");
		if (id.isEmpty()) {
			id = "wx" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("weixin_unionid", id).commit();
		}
		return id;
	}
}
