/*
 * Retry button for system notices: shows a progress indicator and runs sysLoader on a new thread
 * so the request stays off the UI thread.
 */
package com.midebex.cam;

import android.view.View;

class ReloadNoticeClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	ReloadNoticeClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress("");
		new Thread(activity.sysLoader).start();
	}
}
