/*
 * Posts the activity's LED command for its device to setLed.do, signed with an HMAC of sid
 * followed by ledCommand, and reports back through the activity's handler. The reply maps to -1
 * when no response comes back, and to 0, 1 or 2 for a trimmed, case-insensitive OK, ERROR or
 * OFFLINE status. DeviceInfoHandler turns these codes into alerts.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class LedSettingTask implements Runnable {
	final DeviceInfoActivity_2 activity;

	LedSettingTask(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void run() {
		String umac = UserInfoBean.getInstance().getUMac();
		// ledCommand is read both for the token and for the status field, so it must be set before
		// the thread starts.
		String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY",
				activity.sid + activity.ledCommand);
		
		Map<String, String> params = new HashMap<String, String>();
		// On the "solrinor_Network" Wi-Fi the request is tagged with test=android.
		if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
			params.put("test", "android");
		}
		
		params.put("umac", umac);
		params.put("sid", activity.sid);
		params.put("status", activity.ledCommand);
		params.put("token", token);
		
		SolrinorJsonBean resp = ServerApi.sendRequest(activity.context,
				"setLed.do", params);
		if (resp == null) {
			activity.handler.sendEmptyMessage(-1);
		} else if (resp.getStatus().trim().equalsIgnoreCase("OK")) {
			activity.handler.sendEmptyMessage(0);
		} else if (resp.getStatus().trim().equalsIgnoreCase("ERROR")) {
			activity.handler.sendEmptyMessage(1);
		} else if (resp.getStatus().trim().equalsIgnoreCase("OFFLINE")) {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
