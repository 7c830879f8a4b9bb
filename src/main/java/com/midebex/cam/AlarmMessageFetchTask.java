/*
 * Fetches the first page of up to 50 alarm messages for the current user and reports the outcome
 * as a message code sent to the alarm screen's adapterHandler. After a response it stores the
 * alarm list on the activity and on the UserInfoBean singleton. On an OK status it also copies the
 * response's server addresses into NatChecker's static fields and the activity's userInfo, and
 * AlarmMessageHandler then updates the screen from the code.
 */
package com.midebex.cam;

import android.util.Log;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.NatChecker;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class AlarmMessageFetchTask implements Runnable
{
	final AlarmMessageActivity activity;

	AlarmMessageFetchTask(AlarmMessageActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		// The token is the hex output of Sha1Util.hmacHex over the user id with a fixed key, sent
		// beside the uid.
		String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", this.activity.userId);
		Map<String, String> requestBody = new HashMap<String, String>();
		requestBody.put("uid", this.activity.userId);
		requestBody.put("page", "1");
		requestBody.put("size", "50");
		requestBody.put("token", token);

		String url = "getAlarm.do";
		SolrinorJsonBean result = ServerApi.sendRequest(this.activity.activityContext, url, requestBody);

		// A null result maps to code -1, which the handler shows as a network-error toast.
		if (result == null)
		{
			this.activity.adapterHandler.sendEmptyMessage(-1);
		}
		else
		{
			ServerInfoBean.getInstance();
			// The list is stored before the status is checked, so an ERROR or unknown status still
			// replaces the list held before.
			this.activity.alarmList = result.getAlarmList();
			UserInfoBean.getInstance().setAlarmBeanList(this.activity.alarmList);

			// The status is trimmed and compared without regard to case. " ok " counts as OK,
			// "error" counts as ERROR, and any other value is sent as GETALARM_NOUSR.
			if (result.getStatus().trim().equalsIgnoreCase("OK"))
			{
				ServerInfoBean serverBean = result.getServerBean();
				if (serverBean != null)
				{
					Log.i(AlarmMessageActivity.TAG, "检测IP地址:" + serverBean.getFirstDetectionIP());
					NatChecker.serverIp = serverBean.getFirstDetectionIP();
					NatChecker.tcpPort = serverBean.getFirstDetectionPortTcp();
					NatChecker.serverPort = serverBean.getFirstDetectionPortUdp();

					NatChecker.secondaryServerIp = serverBean.getSecondDetectionIP();
					NatChecker.secondaryServerPort = serverBean.getSecondDetectionPortUdp();

					activity.userInfo.setCL_server_ip(serverBean.getLinkIP());
					activity.userInfo.setCL_server_tcp_port(serverBean.getLinkPort());

					activity.userInfo.setZZ_server_ip(serverBean.getDefTranIP());
					activity.userInfo.setZZ_server_tcp_port(serverBean.getDefTranPortTcp());
					activity.userInfo.setZZ_server_udp_port(serverBean.getDefTranPortUdp());
				}
				this.activity.adapterHandler.sendEmptyMessage(R.id.GETALARM_OK);
			}
			else if (result.getStatus().trim().equalsIgnoreCase("ERROR"))
			{
				this.activity.adapterHandler.sendEmptyMessage(R.id.GETALARM_ERROR);
			}
			else
			{
				this.activity.adapterHandler.sendEmptyMessage(R.id.GETALARM_NOUSR);
			}
		}
	}
}
