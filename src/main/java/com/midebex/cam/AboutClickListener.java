/*
 * Handles clicks on a view of AboutActivity by asking that activity to show its exit dialog.
 */
package com.midebex.cam;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
	
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clicked view is ignored, so any view this listener is set on opens the same exit dialog.
	 */
	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
