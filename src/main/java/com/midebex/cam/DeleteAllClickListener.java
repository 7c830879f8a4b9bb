/*
 * Handles the delete-all action: closes the edit popup first, then asks for confirmation and
 * passes itself so the confirm listener can reach the activity.
 */
package com.midebex.cam;

import android.view.View;

class DeleteAllClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	DeleteAllClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissEditPopup();
		activity.showExitDialog(R.string.message_center_delete_all_ok, new DeleteAllConfirmListener(this));
	}
}
