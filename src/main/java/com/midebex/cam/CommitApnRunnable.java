/*
 * Sends this device's push registration to the server with action "out" and reports the outcome to
 * the About screen's handler. It signs the user id with an HMAC, takes the push registration id
 * from the Umeng registrar and sends everything to partnerCommitApn.do. The reply status then
 * picks one of the COMMITAPN message ids.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

class CommitApnRunnable implements Runnable {
    final AboutActivity aboutActivity;
    CommitApnRunnable(AboutActivity aboutactivity) {
	super();
	aboutActivity = aboutactivity;
    }
    public void run() {
	String deviceToken;
	UserInfoBean userInfo = UserInfoBean.getInstance();
	String userId = userInfo.getUserID();
	// The token is an HMAC computed over the same userId that is sent as uid, so both must come
	// from one user.
	String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", userId);
	deviceToken = UmengRegistrar.getRegistrationId
	    (aboutActivity.context);
	AppLog.info(AboutActivity.TAG, "UMENG:device_token-->" + deviceToken);

	Map<String, String> parmas = new HashMap<String, String>();
	// A test flag is added only when the current Wi-Fi SSID equals the fixed demo network name.
	if(AppConfig.getWifiSsid(aboutActivity.context).equals("demo_Network")){
	    parmas.put("test", "android");
	}
	parmas.put("uid", userId);
	parmas.put("action", "out");
	parmas.put("pid", deviceToken);
	parmas.put("type", "key");
	parmas.put("pcode", "demopartner");
	parmas.put("client", "android");
	parmas.put("token", token);
	SolrinorJsonBean bean = ServerApi.sendRequest(aboutActivity.context, "partnerCommitApn.do", parmas);
	// A null bean means no usable reply. Otherwise the status is compared trimmed and
	// case-insensitively, and any unrecognised status is reported as COMMITAPN_ERROR.
	if (bean == null) {
	    aboutActivity.handler.sendEmptyMessage(R.id.COMMITAPN_NETFAIL);
	    AppLog.info(AboutActivity.TAG, "提交友盟推送APN，网络异常或服务器繁忙");
	} else {
	    if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
		aboutActivity.handler.sendEmptyMessage(R.id.COMMITAPN_OK);
		AppLog.info(AboutActivity.TAG, "提交APN成功");
	    } else if (bean.getStatus().trim().
		       equalsIgnoreCase("ERROR")) {
		AppLog.info(AboutActivity.TAG, "提交APN错误");
		aboutActivity.handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
	    } else if (bean.getStatus().trim().
		       equalsIgnoreCase("NOUSR")) {
		aboutActivity.handler.sendEmptyMessage(R.id.COMMITAPN_NOUSR);
		AppLog.info(AboutActivity.TAG, "提交APN，用户不存在");
	    } else {
		aboutActivity.handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
		AppLog.error(AboutActivity.TAG, "提交APN错误");
	    }
	}
    }
}
