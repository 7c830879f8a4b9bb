/*
 * Requests one page of system notices in activity.language for the current user. On OK it stores
 * them in activity.noticeList before signalling SYSMESS_OK. The list is replaced rather than
 * appended, so after each call it holds only the page that sysPage selects.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class FetchSystemNoticeTask implements Runnable {

	final MessageCenterActivity activity;

	FetchSystemNoticeTask(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String uid = activity.userInfo.getUserID();
		String token = Sha1Util.hmacHex("TOKEN_SALT_PLACEHOLDER", uid);

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "sys");
		params.put("page", activity.sysPage + "");
		params.put("size", activity.pageSize + "");
		params.put("lan", activity.language);
		params.put("token", token);

		SolrinorJsonBean noticeBean = ServerApi.sendRequest(activity.getBaseContext(), "getNotice.do", params);
		if (noticeBean == null) {
			// A null response is reported as -1 after a 300 ms delay; statuses other than OK and
			// ERROR map to SYSMESS_NOUSR.
			activity.handler.sendEmptyMessageDelayed(-1, 300);
		} else {
			if (noticeBean.getStatus().trim().equalsIgnoreCase("OK")) {

				activity.noticeList = noticeBean.getNotice();
				activity.handler.sendEmptyMessage(R.id.SYSMESS_OK);

			} else if (noticeBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
				activity.handler.sendEmptyMessage(R.id.SYSMESS_ERROR);
			} else {
				activity.handler.sendEmptyMessage(R.id.SYSMESS_NOUSR);
			}
		}
	}
}
