/*
 * Retry button for alarms: shows a progress indicator and runs alarmLoader on a new thread so the
 * request stays off the UI thread.
 */
package com.midebex.cam;

import android.view.View;

class ReloadAlarmClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	ReloadAlarmClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress("");
		new Thread(activity.alarmLoader).start();

	}
}
