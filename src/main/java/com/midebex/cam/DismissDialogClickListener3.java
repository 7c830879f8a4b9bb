package com.midebex.cam;

import android.view.View;

/**
 * Any click, whatever the view id, dismisses the activity's exit dialog.
 */
class DismissDialogClickListener3 implements View.OnClickListener {
	
	final PhotoWallAallsActivity activity;
	
	DismissDialogClickListener3(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			activity.exitDialog.dismiss();
			break;
		}
	}
}
