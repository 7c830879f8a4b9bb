/*
 * Checks with the server whether the name typed into ProvingActivity is still free, and reports
 * the answer to the activity's handler. It reads activity.name, so that field must be set before
 * the task runs. NameFocusChangeListener does this before it starts the task on a new thread.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class CheckNameTask implements Runnable {
	
	final ProvingActivity activity;
	
	CheckNameTask(ProvingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The token is built from the fixed key string and the name alone, so it changes whenever
		// the name changes.
		String token = Sha1Util.hmacHex("SERVER_TOKEN_KEY", activity.name);
		Map<String,String>params = new HashMap<String,String>();
		params.put("uid", activity.name);
		params.put("token", token);
		SolrinorJsonBean bean = ServerApi.sendRequest(activity.getBaseContext(), "checkName.do", params);
		// A null reply from ServerApi is treated as a network failure, and ProvingHandler shows a
		// toast for it.
		if (bean == null) {
			activity.handler.sendEmptyMessage(-1);
			return;
		}
		
		// OK (0) clears the tip, REPEAT (1) shows the name-taken tip, and ERROR (-1) shows the
		// network toast. Any other status sends no message, so the UI is left unchanged.
		if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
			activity.handler.sendEmptyMessage(0);
		} else if (bean.getStatus().trim().equalsIgnoreCase("REPEAT")) {
			activity.handler.sendEmptyMessage(1);
		} else if (bean.getStatus().trim().equalsIgnoreCase("ERROR")) {
			activity.handler.sendEmptyMessage(-1);
		} 		
	}
}
