/*
 * Holds the photo wall activity so that a click on any view wired to this listener can reach that
 * activity's exit dialog and close it.
 */
package com.midebex.cam;

import android.view.View;

/**
 * Any click, whatever the view id, dismisses the activity's exit dialog.
 */
class PhotoWallDismissDialogClickListener implements View.OnClickListener {
	
	final PhotoWallAallsActivity activity;
	
	PhotoWallDismissDialogClickListener(PhotoWallAallsActivity activity) {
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
