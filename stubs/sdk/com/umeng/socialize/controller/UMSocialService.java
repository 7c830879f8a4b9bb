package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's sign-in (a sign-in service, not rebuilt; no registry serves
 * the SDK). Weixin sign-in, once UMWXHandler has added it, always succeeds as this phone's Weixin
 * user, whose unionid is made on first use and kept in the preferences file "umeng_socialize";
 * the answers come on the main thread, later, as from the Weixin app. Sharing opens the SDK's share
 * board: the picture and the platforms that the handlers added (SocializeConfig); picking one
 * reaches no platform, and the board says it was shared.
 */
public class UMSocialService {

	public static boolean weixinAdded;

	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean authorized;
	private UMImage media;

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	/** Shows the share board over the activity; silent is the SDK's choice of no sharing tips. */
	public void openShare(final Activity activity, boolean silent) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		AlertDialog.Builder board = new AlertDialog.Builder(activity).setTitle("Share");
		if (media != null && media.getBitmap() != null) {
			board.setIcon(new BitmapDrawable(activity.getResources(), media.getBitmap()));
		}
		board.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This tip shows whether silent is true or false, while the real SDK leaves out
				// its sharing tips when silent is true.
				Toast.makeText(activity, "Shared to " + platforms.get(which).name(), Toast.LENGTH_SHORT).show();
			}
		}).show();
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		main.post(new Runnable() {
			public void run() {
				// Only whether Weixin was added is checked, whatever platform is asked for, so a
				// sign-in to SINA also succeeds here once Weixin is added; the real SDK signs in
				// to the named platform.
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
