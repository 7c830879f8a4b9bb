/*
 * After the user confirms, closes the dialog, shows a progress indicator and starts the activity's
 * alarmRetryTask on a new thread so the UI thread is not blocked.
 */
package com.midebex.cam;

import android.view.View;

class DeleteAllConfirmListener implements View.OnClickListener {

	final DeleteAllClickListener owner;

	DeleteAllConfirmListener(DeleteAllClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// exitDialog may be null here, so it is checked before it is dismissed.
		if (owner.activity.exitDialog != null)
        {
          owner.activity.exitDialog.dismiss();
        }
		
		owner.activity.showProgress("");// 显示等待框
		new Thread(owner.activity.alarmRetryTask).start();
	}
}
