package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Umeng social SDK stand-in (see UMSocialService): the SDK's one share configuration,
 * the platforms that the share board offers, in the order they were added, and the sign-in
 * handlers by request code.
 */
public class SocializeConfig {

	private static final SocializeConfig INSTANCE = new SocializeConfig();

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	/** Offers the platform on the share board. */
	public synchronized void addPlatform(SHARE_MEDIA platform) {
		if (!platforms.contains(platform)) {
			platforms.add(platform);
		}
	}

	public synchronized void removePlatform(SHARE_MEDIA... removed) {
		for (SHARE_MEDIA platform : removed) {
			platforms.remove(platform);
		}
	}

	public synchronized List<SHARE_MEDIA> getPlatforms() {
		return new ArrayList<SHARE_MEDIA>(platforms);
	}

	/** Shares to the platform through its app on the phone (descriptor: the service's name). */
	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String descriptor, boolean support) {
		if (support) {
			addPlatform(platform);
		} else {
			removePlatform(platform);
		}
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
		addPlatform(handler.getPlatform());
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
