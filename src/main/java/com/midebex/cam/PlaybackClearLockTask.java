/*
 * Background job for the playback screen. It builds a request from the device sid and user id held
 * in UserInfoBean, sends it through ServerApi on whatever thread runs it, and reports the outcome
 * only by posting a message id to activity.uiHandler. Any UI reaction happens in that handler.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to clear the device lock via "clearLock.do" and posts CLEAR_LOCK_OK,
 * CLEAR_LOCK_ERROR or -1 to uiHandler.
 */
class PlaybackClearLockTask implements Runnable {
	
	final PlayBackVideoActivity activity;
	
	PlaybackClearLockTask(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String sid = UserInfoBean.getInstance().getDevSid();
		String uid = UserInfoBean.getInstance().getUserID();

		// Token is an HMAC over sid followed by uid, matching the "sid" and "uid" parameters.
		String token = Sha1Util.hmacHex("SERVER_TOKEN_KEY", sid + uid);
		// This is the parameter map given to sendRequest. The optional test entry is added before
		// the three fixed keys, but a HashMap keeps no order.
		Map<String, String> params = new HashMap<String, String>();
		// Adds "test"="android" only when connected to the "solrinor_Network" Wi-Fi.
		if (AppConfig.getWifiSsid(activity.context3).equals("solrinor_Network"))
			params.put("test", "android");
		params.put("sid", sid);
		params.put("uid", uid);		
		params.put("token", token);
		SolrinorJsonBean bean = ServerApi.sendRequest(activity.context3, "clearLock.do", params);	
		// A null bean means no response, reported as -1 (network anomaly).
		if (bean == null) {
			activity.uiHandler.sendEmptyMessage(-1);
			return;
		}
		
		// The status is trimmed and compared ignoring case, so " ok " counts as success. Any other
		// status posts the error id.
		if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
			activity.uiHandler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);
		} else {
			activity.uiHandler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
		}			
	}
}
