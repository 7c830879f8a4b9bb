/*
 * Fetches the playback list for the current device from the server, then reports to the activity's
 * handler. It reads activity.sessionId, and it sets activity.userId from the user bean before
 * building the request.
 */
package com.midebex.cam;

import android.util.Log;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class PlayBackListFetchTask implements Runnable {
	
	final PlayBackListActivity activity;
	
	PlayBackListFetchTask(PlayBackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		activity.userId = UserInfoBean.getInstance().getUMac();
		// The token covers the session id joined directly to the device value, in that order.
		String token = Sha1Util.hmacHex("SERVER_TOKEN_KEY", activity.sessionId+activity.userId);
		Map<String, String>params = new HashMap<String, String>();
		params.put("sid", activity.sessionId);
		params.put("umac", activity.userId);
		params.put("token", token);	
		SolrinorJsonBean bean = ServerApi.sendRequest(activity.getBaseContext(), "playBack.do", params);
		if (bean == null) {
			// A null reply sends -1 after 300 ms, and PlayBackListHandler shows a network error
			// for it.
			activity.handler.sendEmptyMessageDelayed(-1, 300);
			return;
		}
		
		if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
			// segments is set before message 0 is sent, so buildList in the handler can read the
			// new list.
			activity.segments = bean.getPlayBack().getVideoDaylist();
			Log.i(PlayBackListActivity.TAG, "list-->" + activity.listView);
			activity.handler.sendEmptyMessage(0);
		} else {
			activity.handler.sendEmptyMessage(1);
		}		
	}
}
