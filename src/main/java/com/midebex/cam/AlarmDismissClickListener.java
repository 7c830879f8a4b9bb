/*
 * Click listener that closes the owning AlarmMessageActivity's tip dialog.
 */
package com.midebex.cam;

import android.view.View;

class AlarmDismissClickListener implements View.OnClickListener {

	final AlarmMessageActivity activity;

	AlarmDismissClickListener(AlarmMessageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tipDialog.dismiss();
	}

}
