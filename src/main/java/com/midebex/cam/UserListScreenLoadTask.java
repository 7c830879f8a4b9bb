/*
 * Runs off the UI thread. It fills the activity's userInfo, deviceName and deviceId from the
 * UserInfoBean singleton, signs the request with an HMAC over those two values, calls
 * bindUserList.do, and stores the result on the activity before posting an outcome code to
 * activity.handler.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the device's bound users, first page with a size of 50, in the background.
 */
class UserListScreenLoadTask implements Runnable {

    final UserListActivity activity;

    UserListScreenLoadTask(UserListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {

		// These shared fields are written on this worker thread, and the UI thread reads them once
		// the handler's message arrives.
		activity.userInfo = UserInfoBean.getInstance();

		activity.deviceName = activity.userInfo.getPhoneNumber();
		activity.deviceId = activity.userInfo.getDevSid();

		// The token key is the phone number joined to the device sid, in the same order the server
		// checks.
		String devKey = activity.deviceName + activity.deviceId;

		// hmacHex keys the HMAC with the constant and signs devKey, giving the hex string sent as
		// "token".
		String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", devKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", activity.deviceId);
		params.put("uid", activity.deviceName);
		params.put("page", "1");
		params.put("size", "50");
		params.put("token", token);

		SolrinorJsonBean bean = ServerApi.sendRequest(activity.getBaseContext(), "bindUserList.do", params);
		// A null bean means no response came back.
		if (bean == null) {
			activity.handler.sendEmptyMessage(-1);
		} else {
			// The status is trimmed and compared without regard to case, so " ok " also counts as
			// success.
			if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
				// 成功
				activity.bindUsers = bean.getUserList();
				// Message 0 means success, 1 a server refusal, and -1 no response.
				activity.handler.sendEmptyMessage(0);
			} else {
				activity.handler.sendEmptyMessage(1);
			}
		}

	}

}
