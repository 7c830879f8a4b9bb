/*
 * Asks for confirmation before deleting photos and hands itself to the confirm listener so that
 * listener can reach the activity.
 */
package com.midebex.cam;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final PhotoWallAallsActivity activity;

	DeleteClickListener(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog(R.string.alarm_del_btn, new DeleteConfirmClickListener(this));
	}
}
