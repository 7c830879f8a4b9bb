/*
 * Runs on each Timer tick that DeviceInfoHandler schedules. Each tick raises playProgress by one
 * and posts it as arg1 of PLAYVOICE_PROGRESS_START, so the values go 1 to 101. Once the count
 * passes 100, each tick posts PLAYVOICE_PROGRESS_STOP instead.
 */
package com.midebex.cam;

import android.os.Message;

import java.util.TimerTask;

class PlayProgressTask extends TimerTask {
	final DeviceInfoHandler handler;

	PlayProgressTask(DeviceInfoHandler handler) {
		super();

		this.handler = handler;
	}

	public void run() {
		if (handler.activity.playProgress <= 100) {
			handler.activity.playProgress++;
			
			Message message = handler.activity.handler.obtainMessage();
			message.arg1 = handler.activity.playProgress;
			message.what = R.id.PLAYVOICE_PROGRESS_START;
			handler.activity.handler.sendMessage(message);
		} 
		else {
			handler.activity.handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
		}
	}
}
