/*
 * Asks deleteDev.do to remove the activity's device for the current user, sending the password
 * typed into the confirm dialog, and maps the reply to DeviceInfoHandler messages. The token signs
 * the user ID followed by sid, whereas the settings tasks sign sid followed by a status.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class DeleteDeviceTask implements Runnable {
	final DeviceInfoActivity_2 activity;

	DeleteDeviceTask(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void run() {
		// 获取用户ID
		String userID = UserInfoBean.getInstance().getUserID();
		String token = Sha1Util.hmacHex(
				"YOUR_TOKEN_KEY",
				userID + this.activity.sid);
		
		Map<String, String> params = new HashMap<String, String>();
		// The "solrinor_Network" Wi-Fi marks the request with test=android.
		if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
			params.put("test", "android");
		}
		
		params.put("uid", userID);
		params.put("sid", this.activity.sid);
		// inputPassword is filled in by the password dialog's confirm handler before it starts the
		// delete thread.
		params.put("psd", this.activity.inputPassword);
		params.put("token", token);
		
		SolrinorJsonBean resp = ServerApi.sendRequest(this.activity.context,
				"deleteDev.do", params);
		
		// Every outcome except a wrong password also writes a log line under the activity's tag.
		if (resp == null) {
			this.activity.handler.sendEmptyMessage(-1);
			AppLog.error(this.activity.tag, "\u6444\u50cf\u5934\u5220\u9664\u7f51\u7edc\u5f02\u5e38");
		} 
		else if (resp.getStatus().trim().equalsIgnoreCase("OK")) {
			this.activity.handler.sendEmptyMessage(R.id.DELDEV_SUCCESS);
			AppLog.info(this.activity.tag, "\u6444\u50cf\u5934\u5220\u9664\u6210\u529f");
		} 
		else if (resp.getStatus().trim().equalsIgnoreCase("ERRORPSD")) {
			this.activity.handler.sendEmptyMessage(R.id.DELDEV_ERRORPSD);
		} 
		// 摄像头不存在时从列表移除，提示用户删除成功
		else if (resp.getStatus().trim().equalsIgnoreCase("NODEV")) {
			// NODEV sends the same success code as OK, so the handler deletes the snapshot and
			// returns delete set to "true" in both cases.
			this.activity.handler.sendEmptyMessage(R.id.DELDEV_SUCCESS);
			AppLog.info(this.activity.tag,
					"\u6444\u50cf\u5934\u4e0d\u5b58\u5728\uff0c\u4ece\u5217\u8868\u79fb\u9664\u3002\u63d0\u793a\u7528\u6237\u5220\u9664\u6210\u529f");
		} 
		else {
			// Any other status, ERROR included, ends up as DELDEV_FAIL.
			this.activity.handler.sendEmptyMessage(R.id.DELDEV_FAIL);
			AppLog.info(this.activity.tag, "\u6444\u50cf\u5934\u5220\u9664\u5931\u8d25");
		}
	}
}
