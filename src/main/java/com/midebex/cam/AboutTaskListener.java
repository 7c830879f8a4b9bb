/*
 * Click handler that shows progress with an empty message, then runs the activity's account
 * refresh task on a new background thread.
 */
package com.midebex.cam;

import android.view.View;

class AboutTaskListener implements View.OnClickListener
{
	final AboutActivity activity;
	AboutTaskListener(AboutActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showProgress("");
		new Thread(activity.accountRefreshTask).start();
	}
}
