/*
 * Asks the server to mark all of the current user's messages as read, signing the request with a
 * token over the uid alone. Success is reported with the ALARMMESS_REMOVE_OK id, the same id used
 * after a successful delete. Every other status gives MESSAGE_MARK_ALL_ERROR, and a null response
 * gives -1.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class MarkAllReadTask implements Runnable {

	final MessageCenterActivity activity;

	MarkAllReadTask(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String uid;
		String token;

		uid = UserInfoBean.getInstance().getUserID();
		token = Sha1Util.hmacHex("TOKEN_SALT_PLACEHOLDER", uid);

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("token", token);
		SolrinorJsonBean markReadBean = ServerApi.sendRequest(activity.context, "markAllMessage.do", params);

		if (markReadBean == null) {
			activity.handler.sendEmptyMessage(-1);
		} else {
			// 获取返回状态
			if (markReadBean.getStatus().trim().equalsIgnoreCase("OK")) {
				activity.handler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_OK);
			} else if (markReadBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
				activity.handler.sendEmptyMessage(R.id.MESSAGE_MARK_ALL_ERROR);
			} else {
				activity.handler.sendEmptyMessage(R.id.MESSAGE_MARK_ALL_ERROR);
			}
		}
	}
}
