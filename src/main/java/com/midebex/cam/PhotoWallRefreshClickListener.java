/*
 * Clicking this view only leaves edit mode on the photo wall, through the activity's exitEditMode.
 */
package com.midebex.cam;

import android.view.View;

class PhotoWallRefreshClickListener implements View.OnClickListener {

	final PhotoWallAallsActivity activity;

	PhotoWallRefreshClickListener(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitEditMode();
	}
}
