/*
 * Runs on a timer and sends a control packet with the connection's current state and a running
 * counter. It then asks the transport whether it has timed out and tells the connection handler to
 * show the timeout or dismiss the dialog. An exception in any run is turned into link_timeout with
 * arg1 -10, which makes the handler close the connection.
 */
package com.solrinor.network;

import android.os.Message;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 控制定时器任务
 */
class ControlTimerTask extends TimerTask
{
	final ControlConnection controller;
	int controlNumber = 0;

	ControlTimerTask(ControlConnection controller)
	{
		this.controller = controller;
	}

	@Override
	public void run() {
		try {
			if (controller.transport != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "control");
				map.put("cmd", controller.state);
				map.put("umac", controller.userInfo.getUMac());
				// The first packet carries 0. The counter rises after each send attempt, so the
				// log below shows the number the next packet will carry.
				map.put("control_number", controlNumber + "");
				if (controller.transport != null) {
					controller.transport
							.send(MessageCodec.encodePacket(map));
				}
				controlNumber++;
				// 判断是否超时了
				boolean isTimeout = controller.transport.isTimedOut();
				AppLog.info(ControlConnection.TAG,"isTimeout====="+isTimeout);
				if(isTimeout){
					controller.handler.sendEmptyMessage(R.id.link_timeout);
				}else{
					controller.handler.sendEmptyMessage(R.id.dismiss_failDia);
				}
				AppLog.info(ControlConnection.TAG, "发送控制信息了！！！！！！！！！！目标ip==" + AppConfig.serverIp + ",目标prot=="
						+ AppConfig.STREAM_PORT + ",control_number=" + controlNumber);
			}
			AppLog.info(ControlConnection.TAG, "发送控制信息了！！！");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(ControlConnection.TAG, "control_timer异常了！！！！");
			Message msg1 = controller.handler.obtainMessage();
			msg1.what = R.id.link_timeout;
			msg1.arg1 = -10;
			controller.handler.sendMessage(msg1);
		}
	}
}
