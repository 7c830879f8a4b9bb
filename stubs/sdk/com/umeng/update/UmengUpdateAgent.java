package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK (the real SDK is not served by any registry): there is no
 * update service here, so a check finds no new version and a forced update has nothing to install.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}
}
