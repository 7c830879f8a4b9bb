/*
 * Background task that submits the verification code entered for an admin phone and reports the
 * outcome to ProvingAdminActivity's handler. It sends the user ID, activity.adminPhone,
 * activity.code and a token computed over user ID plus code to checkAdmin.do, then posts 2 for OK,
 * 3 for ERROR, 4 for ERRORCODE, 5 for any other status and -1 when no response arrives.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class CheckAdminRunnable implements Runnable
{
	final ProvingAdminActivity activity;
	CheckAdminRunnable(ProvingAdminActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		UserInfoBean userInfo =  UserInfoBean.getInstance();
		// The trimmed user ID is written into activity.lastCode first, because both the token and
		// the uid parameter read it from there.
		activity.lastCode = userInfo.getUserID().trim();
		String token = Sha1Util.hmacHex("TOKEN_SECRET_PLACEHOLDER", activity.lastCode+activity.code);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", activity.lastCode);
		maps.put("admin", activity.adminPhone);
		maps.put("code", activity.code);
		maps.put("token", token);
		
		SolrinorJsonBean responseBean = ServerApi.sendRequest(activity.getBaseContext(), "checkAdmin.do", maps);
		if(responseBean==null){
			activity.handler.sendEmptyMessage(-1);
		}else{
			if(responseBean.getStatus().trim().equalsIgnoreCase("OK")){
				activity.handler.sendEmptyMessage(2);
			}else if(responseBean.getStatus().trim().equalsIgnoreCase("ERROR")){
				activity.handler.sendEmptyMessage(3);
			}else if(responseBean.getStatus().trim().equalsIgnoreCase("ERRORCODE")){
				/*无效的验证码*/
				activity.handler.sendEmptyMessage(4);
			}else{
				activity.handler.sendEmptyMessage(5); 
			}
		}
	}

}
