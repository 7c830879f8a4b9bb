/*
 * Sends the new password to the server as step 3 of a password reset and reports OK or NOUSER to
 * the activity's handler as message ids.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class InitPasswordTask implements Runnable {

	final NewPasswordActivity activity;

	InitPasswordTask(NewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 获取用户ID
		String uid = UserInfoBean.getInstance().getUserID();
		String step = "3";
		// 生成服务端判断合法性token
		String token = Sha1Util.hmacHex("TOKEN_SALT_PLACEHOLDER", uid + step);

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("step", step);
		params.put("psd", activity.newPassword);
		params.put("token", token);

		SolrinorJsonBean initPassBean = ServerApi.sendRequest(activity.getBaseContext(), "initPassword.do", params);

		// A null response becomes -1. Any status other than OK or NOUSER sends no message at all.
		if (initPassBean == null) {
			activity.handler.sendEmptyMessage(-1);

		} else {
			// 返回处理结果状态
			if (initPassBean.getStatus().trim().equalsIgnoreCase("OK")) {
				activity.handler.sendEmptyMessage(R.id.INITPASSWORKOK);
			} else if (initPassBean.getStatus().trim().equalsIgnoreCase("NOUSER")) {
				// 用户名不存在

				activity.handler.sendEmptyMessage(R.id.INITPASSWORKNOUSER);

			}
		}
	}
}
