/*
 * Sends the activity's voice command for its device to setVoice.do, signed with an HMAC of sid
 * followed by voiceCommand, and posts the result code to the activity's handler. It uses the same
 * request and reply scheme as the alarm and LED tasks: -1 for no response, then 0, 1 or 2 for OK,
 * ERROR or OFFLINE.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class VoiceSettingTask implements Runnable {
	final DeviceInfoActivity_2 activity;

	VoiceSettingTask(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void run() {
		String umac = UserInfoBean.getInstance().getUMac();
		String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY",
				activity.sid + activity.voiceCommand);
		
		Map<String, String> params = new HashMap<String, String>();
		// The "solrinor_Network" Wi-Fi adds test=android to the request.
		if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
			params.put("test", "android");
		}
		
		params.put("umac", umac);
		params.put("sid", activity.sid);
		params.put("status", activity.voiceCommand);
		params.put("token", token);
		
		SolrinorJsonBean resp = ServerApi.sendRequest(activity.context,
				"setVoice.do", params);
		// The status is trimmed and compared without case, so " ok " counts as OK.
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
