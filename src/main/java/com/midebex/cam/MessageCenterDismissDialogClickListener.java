/*
 * Click listener that holds the message center activity so that a click on any view of its exit
 * dialog can reach that dialog and dismiss it.
 */
package com.midebex.cam;

import android.view.View;

class MessageCenterDismissDialogClickListener implements View.OnClickListener {

	final MessageCenterActivity activity;

	MessageCenterDismissDialogClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitDialog.dismiss();
	}
}
