/*
 * Chooses how to reach the device from the route code in the server reply and stores that code in
 * AppConfig.routeMode. It sets the activity's progress to 30, posts a status message to the
 * activity and starts the matching controller connection on this thread.
 */
package com.solrinor.network;

import com.midebex.cam.R;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

class ConnectDispatchThread extends Thread
{
	final ControlConnection controller;
	private final ServerInfoBean serverInfo;
	private final boolean useTcp;

	ConnectDispatchThread(ControlConnection controller, ServerInfoBean serverInfo,boolean useTcp)
	{
		this.controller = controller;
		this.serverInfo = serverInfo;
		this.useTcp = useTcp;
	}

	@Override
	public void run()
	{
		// 根据服务器返回的连接方式开始连接
		int iReturn = serverInfo.getDowhat();
		AppConfig.routeMode = iReturn;
		controller.activity.pendingCount = 30;
		// Code 1 only reports the device as unavailable. Code 2 connects inside the device's
		// network, 3 connects from outside, 4 starts penetration without the TCP flag, and 5 goes
		// through the transit server. Any other code only reaches the log below.
		switch (iReturn) {
		case 1:
			controller.activity.getHandler().sendEmptyMessage(
					R.id.Device_Not_Available);
			break;
		case 2:
			controller.activity.getHandler().sendEmptyMessage(
					R.id.MEDIA_CONNECT_NWZL);
			// 准备连接设备内网
			controller.connectDirect(
					serverInfo,useTcp);
			break;
		case 3:
			controller.activity.getHandler().sendEmptyMessage(
					R.id.MEDIA_CONNECT_DKYS);
			// 准备连接设备外网连接
			controller.connectOuter(
					serverInfo,useTcp);
			break;
		case 4:// 进行网络穿透
			controller.activity.getHandler().sendEmptyMessage(
					R.id.MEDIA_CONNECT_DD);
			controller.connectPenetrate(serverInfo);
			break;
		case 5:// 设备中转
			controller.activity.getHandler().sendEmptyMessage(
					R.id.MEDIA_CONNECT_ZZ);
			controller.connectTransit(serverInfo,useTcp);
			AppLog.error("CC","中转");
			break;
		default:
			break;
		}
		// Logs AppConfig's current address, port and TCP flag rather than the values in
		// serverInfo.
		AppLog.info(ControlConnection.TAG, "连接的IP="
				+ AppConfig.serverIp + ",连接的端口号="
				+ AppConfig.STREAM_PORT + ",UDP还是TCP="
				+ (AppConfig.useTcp ? "TCP" : "UDP"));
	}
}
