/*
 * Sends the activity's alarm command for its device to setAlarm.do and reports the server's reply
 * to the activity's handler as a message code. DeviceInfoHandler turns the code into an alert: -1
 * when no response comes back, and 0, 1 or 2 for an OK, ERROR or OFFLINE status.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class AlarmSettingTask implements Runnable {
	final DeviceInfoActivity_2 activity;

	AlarmSettingTask(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void run() {
		String umac = UserInfoBean.getInstance().getUMac();
		// The token signs sid followed by the command, so alarmCommand must be set before the
		// thread starts; e.g. sid "A1" with command "1" signs "A11".
		String token = Sha1Util.hmacHex(
				"YOUR_TOKEN_KEY",
				activity.sid + activity.alarmCommand);
		Map<String, String> params = new HashMap<String, String>();
		// The "solrinor_Network" Wi-Fi marks the request with test=android.
		if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
			params.put("test", "android");
		}
		params.put("umac", umac);
		params.put("sid", activity.sid);
		params.put("status", activity.alarmCommand);
		params.put("token", token);
		SolrinorJsonBean resp = ServerApi.sendRequest(activity.context,
				"setAlarm.do", params);
		// A null response means the request itself failed; the status is trimmed and compared
		// without case, so " ok " also counts as OK.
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
