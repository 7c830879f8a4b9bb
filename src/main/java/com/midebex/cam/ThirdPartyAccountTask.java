/*
 * Fetches the current user's third-party account data on a worker thread. On OK it stores the data
 * in activity.thirdPartyAccount, and it signals the result to the activity's handler as a message
 * id.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class ThirdPartyAccountTask implements Runnable {

	final AboutActivity activity;

	ThirdPartyAccountTask(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 获取用户ID
		String uid = UserInfoBean.getInstance().getUserID();
		String token = Sha1Util.hmacHex("TOKEN_SALT_PLACEHOLDER", uid);

		Map<String, String> params = new HashMap<String, String>();

		// An extra test parameter is added only when the current Wi-Fi SSID equals this exact
		// name; the token covers the uid alone, so this flag is not signed.
		if (AppConfig.getWifiSsid(activity.context).equals("Example_Network")) {
			params.put("test", "android");
		}
		params.put("uid", uid);
		params.put("token", token);

		SolrinorJsonBean getThirdPartyBean = ServerApi.sendRequest(activity.context, "thirdPartyAccount.do", params);

		// A null response gives -1; ERROR and every other status map to separate message ids.
		if (getThirdPartyBean == null) {
			activity.handler.sendEmptyMessage(-1);
		} else {
			// 返回获取处理结果状态
			if (getThirdPartyBean.getStatus().trim().equalsIgnoreCase("OK")) {
				activity.thirdPartyAccount = getThirdPartyBean.getThirdPartyAccount();
				activity.handler.sendEmptyMessage(R.id.THIRDPART_STATUS_OK);
			} else if (getThirdPartyBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
				activity.handler.sendEmptyMessage(R.id.THIRDPART_STATUS_ERROR);
			} else {
				activity.handler.sendEmptyMessage(R.id.THIRDPART_STATUS_FAIL);
			}
		}
	}
}
