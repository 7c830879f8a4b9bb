/*
 * Sends the typed contact name and the current device sid to the server to bind that user. On
 * success it stores the returned user list, and in every case it posts one result code to the
 * activity's handler, all of which UserListHandler handles.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class UserListAddUserTask implements Runnable {

    final UserListActivity activity;

    UserListAddUserTask(UserListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		String deviceId = UserInfoBean.getInstance().getDevSid();
		String devKey = activity.selectedName + deviceId;
		// The token is a hex HMAC of the name followed directly by the sid, so name "abc" with sid
		// "42" signs "abc42".
		String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", devKey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", activity.selectedName);
		params.put("sid", deviceId);
		params.put("token", token);

		SolrinorJsonBean bean = ServerApi.sendRequest(activity.context, "addUser.do", params);
		// A null bean becomes -1. Statuses are trimmed and matched ignoring case, and any status
		// not listed falls through to ADDUSER_FAIL.
		if (bean == null) {
			activity.handler.sendEmptyMessage(-1);
		} else {
			if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
				activity.bindUsers = bean.getUserList();
				activity.handler.sendEmptyMessage(R.id.ADDUSER_SUCC);
			} else if (bean.getStatus().trim().equalsIgnoreCase("OUTMAX")) {
				activity.handler.sendEmptyMessage(R.id.ADDUSER_OUTMAX);
			} else if (bean.getStatus().trim().equalsIgnoreCase("REPEAT")) {
				activity.handler.sendEmptyMessage(R.id.ADDUSER_REPEAT);
			} else if (bean.getStatus().trim().equalsIgnoreCase("NOUSER")) {
				activity.handler.sendEmptyMessage(R.id.ADDUSER_NOUSER);
			} else {
				activity.handler.sendEmptyMessage(R.id.ADDUSER_FAIL);
			}
		}
	}

}
