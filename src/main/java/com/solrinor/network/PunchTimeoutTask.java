/*
 * When the punch deadline passes, asks the handler to fall back to the transit server, then
 * cancels itself and penetrateTimer so the task runs only once.
 */
package com.solrinor.network;

import com.midebex.cam.R;
import com.solrinor.log.AppLog;

import java.util.TimerTask;

/**
 * 打洞计时器任务
 */
class PunchTimeoutTask extends TimerTask
{
	final ControlConnection controller;

	PunchTimeoutTask(ControlConnection controller)
	{
		this.controller = controller;
	}

	@Override
	public void run() {
		AppLog.info(ControlConnection.TAG, "打洞超时！！！！！！！，准备连接中转服务器！");
		controller.handler.sendEmptyMessage(R.id.link_timeout_start_zz);
		this.cancel();
		controller.penetrateTimer.cancel();
	}
}
