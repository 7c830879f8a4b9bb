package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Umeng update SDK (no registry serves it). A check asks the cloud stand-in, at the
 * app's server setting (preferences "server_address", key "TP_prefix"), for the newest version:
 * GET update/check?version=NAME answers {"update": true|false, "version", "log", "path"}. The result
 * goes to the listener as a status: 0 a newer version, 1 none, 3 the server could not be reached.
 * With auto popup on (the default) a newer version also shows the update dialog, whose button
 * opens the download link in the phone's browser.
 */
public class UmengUpdateAgent {

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean on) {
		autoPopup = on;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** The automatic check: only on Wi-Fi, so that no mobile data is spent. */
	public static void update(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
			forceUpdate(context);
		}
	}

	/** Checks now, on any network. */
	public static void forceUpdate(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				UpdateResponse response = null;
				try {
					response = ask(context);
				} catch (Exception e) {
					// no answer: reported as a timeout
				}
				final UpdateResponse result = response;
				final int status = result == null ? 3 : result.hasUpdate ? 0 : 1;
				main.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(status, result);
						}
						if (autoPopup && status == 0) {
							showUpdateDialog(context, result);
						}
					}
				});
			}
		}).start();
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("New version " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("Update now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The real SDK downloads and installs the new package itself, while here
						// the browser is left to fetch it from path.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				}).setNegativeButton("Later", null).show();
	}

	private static UpdateResponse ask(Context context) throws Exception {
		String server = context.getSharedPreferences("server_address", 0).getString("TP_prefix", "");
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		HttpURLConnection http = (HttpURLConnection) new URL(server + "update/check?version="
				+ URLEncoder.encode(version, "UTF-8")).openConnection();
		http.setConnectTimeout(10000);
		http.setReadTimeout(10000);
		InputStream in = http.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		JSONObject json = new JSONObject(body.toString("UTF-8"));
		UpdateResponse response = new UpdateResponse();
		response.hasUpdate = json.getBoolean("update");
		response.version = json.optString("version");
		response.updateLog = json.optString("log");
		response.path = json.optString("path");
		return response;
	}
}
