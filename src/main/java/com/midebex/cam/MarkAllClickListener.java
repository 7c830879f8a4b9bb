/*
 * Handles mark-all-read: closes the edit popup, then asks for confirmation and passes itself so
 * the confirm listener can reach the activity.
 */
package com.midebex.cam;

import android.view.View;

class MarkAllClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	MarkAllClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissEditPopup();
		activity.showExitDialog(R.string.message_center_mark_all_ok, new MarkAllConfirmListener(this));
	}
}
