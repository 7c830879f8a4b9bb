/*
 * Sends the activity's cloud status for its device to setCloud.do, signed with an HMAC of sid
 * followed by cloudStatus. The outcome goes to the activity's handler as -1 when no response comes
 * back, otherwise as 0, 1 or 2 for an OK, ERROR or OFFLINE status. Unlike the alarm, LED and voice
 * tasks, it never adds the test parameter.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class CloudSettingTask implements Runnable {
	final DeviceInfoActivity_2 activity;

	CloudSettingTask(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void run() {
		String umac = UserInfoBean.getInstance().getUMac();
		String token = Sha1Util.hmacHex(
				"YOUR_TOKEN_KEY",
				this.activity.sid + this.activity.cloudStatus);
		Map<String, String> params = new HashMap<String, String>();
		params.put("umac", umac);
		params.put("sid", this.activity.sid);
		params.put("status", this.activity.cloudStatus);
		params.put("token", token);
		SolrinorJsonBean resp = ServerApi.sendRequest(this.activity.context,
				"setCloud.do", params);
		
		if (resp == null) {
			this.activity.handler.sendEmptyMessage(-1);
		} 
		else if (resp.getStatus().trim().equalsIgnoreCase("OK")) {
			this.activity.handler.sendEmptyMessage(0);
		} 
		else if (resp.getStatus().trim().equalsIgnoreCase("ERROR")) {
			this.activity.handler.sendEmptyMessage(1);
		} 
		else if (resp.getStatus().trim().equalsIgnoreCase("OFFLINE")) {
			this.activity.handler.sendEmptyMessage(2);
		}
	}
}
