/*
 * Sends the name and password from ProvingActivity to the server to register an account, and maps
 * the reply to a ProvingHandler message. Both fields must already be filled, which the focus
 * listeners do when their fields lose focus.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class RegisterTask implements Runnable {
	
	final ProvingActivity activity;
	
	RegisterTask(ProvingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		// The token covers the name joined directly to the password, so both must match the values
		// sent as uid and psd.
		String token = Sha1Util.hmacHex("SERVER_TOKEN_KEY", activity.name + activity.password);
		Map<String, String> params = new HashMap<String,String>();
		params.put("uid", activity.name);
		params.put("psd", activity.password);
		params.put("token", token);		
		SolrinorJsonBean bean = ServerApi.sendRequest(activity.getBaseContext(), "regist.do", params);
		// A null reply is reported as -1, the same code CheckNameTask uses for network failure.
		if (bean == null) {
			activity.handler.sendEmptyMessage(-1);
			return;
		}
		
		if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
			activity.handler.sendEmptyMessage(R.id.REGISTUSER_SUCCESS);
		}else if(bean.getStatus().trim().equalsIgnoreCase("REPEAT")){
			activity.handler.sendEmptyMessage(R.id.REGISTUSER_REPEAT);
		} else {
			activity.handler.sendEmptyMessage(R.id.REGISTUSER_FAIL);
		}			
		
	}
}
