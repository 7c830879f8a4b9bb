/*
 * Fetches one page of alarms for the current user on a worker thread, merges it into the
 * activity's alarmSource list and publishes that list to userInfo. On an OK answer it also copies
 * server addresses and ports from the response into NatChecker's static fields and into userInfo.
 * Results reach the UI thread only as handler messages, but the list fields are written directly
 * from this thread.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.NatChecker;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class FetchAlarmTask implements Runnable {

	final MessageCenterActivity activity;

	FetchAlarmTask(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String uid = activity.userInfo.getUserID();

		String token = Sha1Util.hmacHex("TOKEN_SALT_PLACEHOLDER", uid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("page", activity.alarmPage + "");
		params.put("size", activity.pageSize + "");
		params.put("token", token);

		SolrinorJsonBean alarmBean = ServerApi.sendRequest(activity.context, "getAlarm.do", params);

		if (alarmBean == null) {
			// A null response is reported as -1 after a 300 ms delay.
			activity.handler.sendEmptyMessageDelayed(-1, 300);
		} else {
			ServerInfoBean.getInstance();
			activity.alarmList = alarmBean.getAlarmList();

			// Page 1 means a fresh load, so earlier items are cleared before the new ones are
			// appended; later pages are only appended. For example, page 1 with 10 items followed
			// by page 2 with 10 items leaves 20 entries.
			if (activity.alarmPage == 1 && activity.alarmSource != null)
				activity.alarmSource.clear();

			if (activity.alarmSource != null && activity.alarmList != null) {
				activity.alarmSource.addAll(activity.alarmList);
			} else if (activity.alarmList != null) {
				activity.alarmSource = activity.alarmList;
			}

			// This runs before the status check, so the list is stored even when the status is
			// ERROR or something else.
			activity.userInfo.setAlarmBeanList(activity.alarmSource);
			AppLog.info(activity.logTag, "是否有系统未读消息->" + activity.userInfo.isHave_UnRead_sysMessage());
			// 获取返回的结果
			if (alarmBean.getStatus().trim().equalsIgnoreCase("OK")) {

				ServerInfoBean serverInfoBean = alarmBean.getServerBean();
				// The server block is optional. When it is absent, NatChecker and userInfo keep
				// their earlier values and GETALARM_OK is still sent.
				if (serverInfoBean != null) {
					AppLog.info(activity.logTag, "检测IP地址:" + serverInfoBean.getFirstDetectionIP());
					NatChecker.serverIp = serverInfoBean.getFirstDetectionIP();
					NatChecker.tcpPort = serverInfoBean.getFirstDetectionPortTcp();
					NatChecker.serverPort = serverInfoBean.getFirstDetectionPortUdp();

					NatChecker.secondaryServerIp = serverInfoBean.getSecondDetectionIP();
					NatChecker.secondaryServerPort = serverInfoBean.getSecondDetectionPortUdp();

					activity.userInfo.setCL_server_ip(serverInfoBean.getLinkIP());
					activity.userInfo.setCL_server_tcp_port(serverInfoBean.getLinkPort());

					activity.userInfo.setZZ_server_ip(serverInfoBean.getDefTranIP());
					activity.userInfo.setZZ_server_tcp_port(serverInfoBean.getDefTranPortTcp());
					activity.userInfo.setZZ_server_udp_port(serverInfoBean.getDefTranPortUdp());

				}
				activity.handler.sendEmptyMessage(R.id.GETALARM_OK);

			} else if (alarmBean.getStatus().trim().equalsIgnoreCase("ERROR")) {

				activity.handler.sendEmptyMessage(R.id.GETALARM_ERROR);

			} else {
				activity.handler.sendEmptyMessage(R.id.GETALARM_NOUSR);
			}
		}
	}
}
