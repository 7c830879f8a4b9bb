/*
 * Runs the transit-server connection attempt on its own thread with a 5000 ms limit. It reports
 * failure as link_timeout and success as conn_tranS_success to the connection handler.
 */
package com.solrinor.network;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;

class ZzConnectThread extends Thread
{
	final ConnectionHandler connectionHandler;

	ZzConnectThread(ConnectionHandler connectionHandler)
	{
		this.connectionHandler = connectionHandler;
	}

	@Override
	public void run()
	{
		// 连接中转服务器
		if (!connectionHandler.controller.transport.startTransport(connectionHandler.controller.handler,
				5000)) {
			connectionHandler.controller.handler.sendEmptyMessage(R.id.link_timeout);
		} else {
			AppLog.info(ControlConnection.TAG, "连接中转服务器成功，请求视频信息……");
			connectionHandler.controller.handler.sendEmptyMessage(R.id.conn_tranS_success);
		}
	}
}
