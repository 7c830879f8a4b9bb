/*
 * After the user confirms, closes the dialog if there is one, shows a progress indicator and runs
 * the activity's sysRetryTask on a new thread, off the UI thread.
 */
package com.midebex.cam;

import android.view.View;

class MarkAllConfirmListener implements View.OnClickListener {

	final MarkAllClickListener owner;

	MarkAllConfirmListener(MarkAllClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.activity.exitDialog != null)
        {
          owner.activity.exitDialog.dismiss();
        }
		
		owner.activity.showProgress("");// 显示等待框
		new Thread(owner.activity.sysRetryTask).start();
	}
}
