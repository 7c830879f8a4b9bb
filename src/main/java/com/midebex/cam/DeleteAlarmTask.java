/*
 * Runs off the UI thread and asks the server to delete the current user's alarms for one device,
 * then reports the outcome to the activity's handler as a message id. The token is an HMAC over
 * uid followed by activity.maskText, and maskText is also sent as sid, so the two must always
 * agree.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class DeleteAlarmTask implements Runnable {

	final MessageCenterActivity activity;

	DeleteAlarmTask(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String uid = UserInfoBean.getInstance().getUserID();
		String token;
		// The id value is fixed, so the request never names a single alarm record; the scope is
		// carried by type.
		String type = "all";
		token = Sha1Util.hmacHex("TOKEN_SALT_PLACEHOLDER", uid + activity.maskText);
		// 生成请求参数
		Map<String, String> params;

		params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sid", activity.maskText);
		params.put("id", "***");
		params.put("type", type);
		params.put("token", token);
		// 发起删除报警请求
		SolrinorJsonBean deleteAlarmBean = ServerApi.sendRequest(activity.context, "deleteAlarm.do", params);
		// A null response is treated as a network failure and reported as message -1.
		if (deleteAlarmBean == null) {
			activity.handler.sendEmptyMessage(-1);
		} else {
			// The status is trimmed and compared without regard to case; any status other than OK,
			// NODEV or NOPOWER falls through to the error message.
			if (deleteAlarmBean.getStatus().trim().equalsIgnoreCase("OK")) {

				activity.handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_OK);

			} else if (deleteAlarmBean.getStatus().trim().equalsIgnoreCase("NODEV")) {
				activity.handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_NODEV);

			} else if (deleteAlarmBean.getStatus().trim().equalsIgnoreCase("NOPOWER")) {
				activity.handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_NOPOWER);

			} else {
				activity.handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_ERROR);
			}
		}
	}
}
