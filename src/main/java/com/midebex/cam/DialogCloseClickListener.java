/*
 * Closes the activity's dialog and then finishes the activity, so dismissing the dialog also
 * leaves the screen.
 */
package com.midebex.cam;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

	final NewPasswordActivity activity;

	DialogCloseClickListener(NewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
