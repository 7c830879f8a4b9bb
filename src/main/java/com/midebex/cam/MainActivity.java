/*
 * Launcher activity that sets up shared startup state: a MainHandler, the UserInfoBean singleton,
 * and two runnables that are created but not started in onCreate. The storage and IP-address
 * threads start at once. The helpers here read the remembered account from encrypted preferences,
 * replace null device and notice lists with empty ones, read Wi-Fi details, and prune empty files
 * from a folder tree.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfo;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.AppConfig;
import com.solrinor.util.CipherUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a splash screen that logs the remembered account in and opens the main tabs, or
 * opens the login screen when there is none or the login fails.
 */
public class MainActivity extends Activity {
	static final String TAG = MainActivity.class.getSimpleName();

	/** The saved accounts, as the login screen keeps them. */
	private static final String ACCOUNTS_PREF_KEY = "userName_userpass";

	Context context;
	Handler handler;
	UserInfoBean userInfo;
	ServerInfoBean serverInfo;
	String userName;
	String password;
	String versionName;
	List<DeviceInfoBean> deviceList;
	List<NoticeBean> noticeList;
	String pendingMessage = "";
	boolean hasLaunchExtras;
	Runnable statusTask;
	Runnable bindTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		handler = new MainHandler(this);
		userInfo = UserInfoBean.getInstance();
		statusTask = new LoginRequestRunnable(this);
		bindTask = new NetCheckRunnable(this);
		try {
			// An unknown package name leaves versionName empty rather than null.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		hasLaunchExtras = getIntent().getExtras() != null;
		new Thread(new StorageDirCheckRunnable(this)).start();
		new Thread(new IpAddressFetchRunnable(this)).start();
	}

	/**
	 * Takes the first saved account as the one to log in, if it is remembered with its password.
	 */
	boolean loadRememberedUser() {
		// A missing or blank preference means no remembered account.
		String accounts = getSharedPreferences(ACCOUNTS_PREF_KEY, MODE_PRIVATE).getString(ACCOUNTS_PREF_KEY, "").trim();
		if (accounts.equals("")) {
			return false;
		}
		// The whole account list is one encrypted string; after decryption only the first record
		// before the separator is used.
		String record = CipherUtil.decrypt("CIPHER_KEY_PLACEHOLDER", accounts).split(UserInfo.RECORD_SEPARATOR)[0];
		// Records with fewer than three "/"-separated fields are rejected before parsing;
		// "name/pwd" gives two fields and returns false.
		if (record.split("/").length < 3) {
			return false;
		}
		UserInfo first = UserInfo.parse(record);
		// A non-empty password and the remember flag are both required; otherwise false is
		// returned and userName and password stay as they were.
		if (first.pwd.equals("") || !first.isRemember) {
			return false;
		}
		userName = first.name;
		password = first.pwd;
		return true;
	}

	/** The device rows handed to the main tabs: an empty list when the server sent none. */
	void buildDeviceMaps() {
		// Only null lists are replaced; existing lists, even empty ones, are kept.
		if (deviceList == null) {
			deviceList = new ArrayList<DeviceInfoBean>();
		}
		if (noticeList == null) {
			noticeList = new ArrayList<NoticeBean>();
		}
	}

	String getWifiMacAddress() {
		String mac = AppConfig.getWifiMacAddress(this);
		// Strips the colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a null address becomes
		// an empty string.
		return mac == null ? "" : mac.replace(":", "");
	}

	String getWifiSsid() {
		return AppConfig.getWifiSsid(this);
	}

	/**
	 * Makes sure the folder exists and removes the empty files that an interrupted write left;
	 * the user's screenshots and recordings stay.
	 */
	void clearDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory, for example when
		// mkdirs failed or the path names a file.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file.getPath());
			} else if (file.length() == 0) {
				file.delete();
			}
		}
	}
}
