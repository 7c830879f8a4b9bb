/*
 * Sends one control packet carrying cmd for the current user on a separate thread, after recording
 * cmd as the connection's state; failures are only printed.
 */
package com.solrinor.network;

import com.solrinor.log.AppLog;

import java.util.HashMap;
import java.util.Map;

class AudioCloseThread extends Thread
{
	final ControlConnection controller;
	private final String cmd;

	AudioCloseThread(ControlConnection controller, String cmd)
	{
		this.controller = controller;
		this.cmd = cmd;
	}

	@Override
	public void run()
	{
		try {
			// State is set before the send, so ControlTimerTask repeats cmd in its periodic
			// packets even when no transport exists or this send fails.
			controller.state = cmd;
			// 发送控制命令
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "control");
			map.put("cmd", cmd);
			map.put("umac", controller.userInfo.getUMac());
			if(controller.transport!=null)
				controller.transport.send(MessageCodec.encodePacket(map));
			AppLog.warn(ControlConnection.TAG, "音频发送关闭信息！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
