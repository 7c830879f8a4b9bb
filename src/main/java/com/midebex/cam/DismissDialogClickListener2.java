package com.midebex.cam;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {

	final MessageCenterActivity activity;

	DismissDialogClickListener2(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitDialog.dismiss();
	}
}
