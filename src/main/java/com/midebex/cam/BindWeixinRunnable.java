/*
 * Background task that sends a social account bind request and reports the result to the
 * activity's handler as a message code. It computes a token with Sha1Util.hmacHex over the user ID
 * joined with activity.platform, then posts unionid, uid, type (activity.pendingPlatform, which
 * SocialHandler sets to "add" or "del") and token to wxRelUser.do.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class BindWeixinRunnable implements Runnable{
	
	final SocialActivity activity;
	BindWeixinRunnable(SocialActivity activity){
		this.activity = activity;
	}
	
	@Override 
	public void run() {
		String uid =  UserInfoBean.getInstance().getUserID();
		String localToken = Sha1Util.hmacHex("TOKEN_SECRET_PLACEHOLDER", uid + activity.platform);
		
		Map<String, String> maps = new HashMap<String, String>();
		// The extra test=android field is sent only when the current Wi-Fi SSID equals this exact
		// network name.
		if ( AppConfig.getWifiSsid(activity.context) .equals("solrinor_Network")){
			maps.put("test", "android");
		} 
		maps.put("unionid", activity.platform);
		maps.put("uid", uid);
		maps.put("type", activity.pendingPlatform);
		maps.put("token", localToken);
		SolrinorJsonBean responseBean = ServerApi.sendRequest(activity.context, "wxRelUser.do", maps);
		// Status is null-checked before trim, so a reply without a status is reported like no
		// reply, as -1.
		if(responseBean==null || responseBean.getStatus()==null){
			activity.handler.sendEmptyMessage(-1);
		}else{
			// Statuses are trimmed and compared case-insensitively: OK gives 1, ERROR 2, NOUSR 3,
			// and any other status 4.
			if(responseBean.getStatus().trim().equalsIgnoreCase("OK")){
				activity.handler.sendEmptyMessage(1);
			}else if(responseBean.getStatus().trim().equalsIgnoreCase("ERROR")){
				activity.handler.sendEmptyMessage(2);
			}else if(responseBean.getStatus().trim().equalsIgnoreCase("NOUSR")){
				activity.handler.sendEmptyMessage(3);
			}else{
				activity.handler.sendEmptyMessage(4);
			}
		}
	}
}
