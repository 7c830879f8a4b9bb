/*
 * Reports the active network as a small integer, unless a value has been forced through
 * setNetworkType.
 */
package com.solrinor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network: 0 none, 1 mobile (2G and the like), 2 Wi-Fi or other fast links. The
 * settings dialog can fix the value for testing.
 */
public class NetworkTypeUtil {

	public static String networkTypeName = "";
	/**
	 * -1 means nothing is forced, and real detection runs.
	 */
	private static int forcedType = -1;

	public static int getNetworkType(Context context) {
		if (forcedType >= 0) {
			// Any forced value of 0 or more is returned unchanged, even one outside 0–2, and
			// networkTypeName is not updated.
			return forcedType;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkTypeName = "NONE";
			return 0;
		}
		networkTypeName = info.getTypeName();
		// Every connected type other than TYPE_MOBILE counts as 2, for example Ethernet.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
	}

	/**
	 * A negative value turns forcing off again.
	 */
	public static void setNetworkType(int type) {
		forcedType = type;
	}
}
