/*
 * Background task that asks the server to send a verification code for activity.adminPhone. It
 * posts that phone as uid with a token from Sha1Util.hmacHex over the phone to getCode.do, then
 * posts 0 to the activity's handler for OK.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class FetchCodeRunnable implements Runnable{

	final ProvingAdminActivity activity;
	FetchCodeRunnable(ProvingAdminActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String token = Sha1Util.hmacHex("TOKEN_SECRET_PLACEHOLDER", activity.adminPhone);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", activity.adminPhone);
		maps.put("token", token);
		
		SolrinorJsonBean responseBean = ServerApi.sendRequest(activity.getBaseContext(), "getCode.do", maps);
		// No response gives -1; any status other than OK, compared trimmed and case-insensitively,
		// gives 1.
		if(responseBean==null){
			activity.handler.sendEmptyMessage(-1);
		}else{
			if(responseBean.getStatus().trim().equalsIgnoreCase("OK")){
				activity.handler.sendEmptyMessage(0);
			}else{
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

}
