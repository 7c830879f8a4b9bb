/*
 * Holds global static settings and run-time flags that any screen reads or writes, with no
 * synchronization. loadServerAddress copies the saved server address into serverUrl and
 * serverApiUrl, so it must run before any request that uses them. The Wi-Fi helpers read the
 * current connection from WifiManager.
 */
package com.solrinor.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

/**
 * The app's shared settings and run-time state.
 */
public class AppConfig {

	/** Preferences file of the server address setting; its key "TP_prefix" holds the server's base URL. */
	public static String prefServerAddress = "server_address";
	/** The cloud server, read from the setting by loadServerAddress; both end with '/'. */
	public static String serverUrl = "";
	public static String serverApiUrl = "";
	public static boolean useServerPrefix;
	public static boolean useCustomPrefix;
	public static boolean debugMode;

	/** The stream's peer: relay or device address and port; each route writes it, the connect reads it. */
	public static String serverIp = "";
	public static int STREAM_PORT;
	/** How the stream is reached, the server's dowhat: 2 LAN, 3 WAN, 4 hole punch, 5 relay. */
	public static int routeMode;
	public static boolean useTcp;
	public static int SOCKET_TIMEOUT = 10000;
	/**
	 * 256 * 1024 = 262144.
	 */
	public static int LIMIT_AE = 256 * 1024;
	public static int MAX_LEVEL;
	public static boolean useOpenGl;
	public static boolean duplexTalk;

	public static String deviceConfigPrefName = "device_config";
	public static String prefNoDisturbing = "no_disturbing";
	public static String prefNotificationRingPath = "notification_ring_path";
	public static String screenshotDir = "/Cam/screenshot/";
	/**
	 * Both paths are built once, when the class loads; changing screenshotDir later does not
	 * change photoRootPath.
	 */
	public static String imageDir = Environment.getExternalStorageDirectory().getPath() + "/Cam/images/";
	public static String photoRootPath = Environment.getExternalStorageDirectory().getPath() + screenshotDir;

	public static boolean isLogin;
	public static boolean isGuestMode;
	public static boolean isPublicAccount;
	public static boolean isPrivateAccount;
	public static boolean isDemoMode;
	public static boolean exitFlag;
	public static boolean isNewNotice;
	public static boolean hasNewSysMessage;
	public static int verifyCount;
	public static int counter;
	public static boolean deviceBound;
	public static boolean deviceListChanged;
	public static boolean hideBottomBar;
	public static boolean isTimerHidden;
	/** Pull-to-refresh is running. */
	public static boolean isRefreshing;
	public static boolean flagO;
	/** Logging to a file is on. */
	public static boolean isFileLogging;

	/** Points the app at the server that the setting names, if it names one. */
	public static void loadServerAddress(Context context) {
		String url = context.getSharedPreferences(prefServerAddress, Context.MODE_PRIVATE).getString("TP_prefix", "");
		// An empty or missing setting leaves serverUrl and serverApiUrl as they were, so earlier
		// values survive.
		if (!url.equals("")) {
			serverUrl = url;
			// The API base is the server URL with "api/" appended, which is why the saved URL must
			// end in '/'.
			serverApiUrl = url + "api/";
		}
	}

	public static String getWifiSsid(Context context) {
		String ssid = wifiInfo(context).getSSID();
		// A null SSID becomes "", so callers never get null from this method.
		return ssid == null ? "" : ssid;
	}

	public static String getWifiMacAddress(Context context) {
		return wifiInfo(context).getMacAddress();
	}

	private static WifiInfo wifiInfo(Context context) {
		// The manager is taken from the application context, so an activity can be passed in as
		// well.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo();
	}
}
