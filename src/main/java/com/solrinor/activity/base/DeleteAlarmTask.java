/*
 * Background job that asks the server to delete one alarm and reports the outcome to the adapter's
 * deleteHandler as a message code. It reads serialNumber and alarmId from the adapter, so these
 * must be set before the thread starts.
 */
package com.solrinor.activity.base;

import com.midebex.cam.R;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class DeleteAlarmTask implements Runnable {
	final AlarmMessageAdapter owner;

	DeleteAlarmTask(AlarmMessageAdapter aThis) {
		owner = aThis;
	}

	@Override
	public void run() {
		String userID = UserInfoBean.getInstance().getUserID();
		// Token computed by Sha1Util.hmacHex from a constant key and the user ID followed directly
		// by the serial number.
		String token = Sha1Util.hmacHex("TOKEN_SECRET_PLACEHOLDER", (userID+owner.serialNumber));
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("uid", userID);
		maps.put("sid", owner.serialNumber);
		maps.put("id", owner.alarmId);
		maps.put("token", token);
		SolrinorJsonBean ib = ServerApi.sendRequest(owner.context,
				"deleteAlarm.do", maps);
		// The status is trimmed and compared without case, so " ok" counts as OK. A null response
		// maps to -1, and any unrecognised status maps to ALARMMESS_REMOVE_ERROR.
		if (ib == null){
			owner.deleteHandler.sendEmptyMessage(-1);
		}else if (ib.getStatus().trim().equalsIgnoreCase("OK")) {
			owner.deleteHandler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_OK);
		} else if (ib.getStatus().trim().equalsIgnoreCase("NODEV")) {
			owner.deleteHandler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_NODEV);
		} else if (ib.getStatus().trim().equalsIgnoreCase("NOPOWER")) {
			owner.deleteHandler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_NOPOWER);
		} else {
			owner.deleteHandler.sendEmptyMessage(R.id.ALARMMESS_REMOVE_ERROR);
		}
	}
}
