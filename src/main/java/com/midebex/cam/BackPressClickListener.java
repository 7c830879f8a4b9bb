/*
 * Handles a click by running the normal back-press handling of PlayBackVideoActivity, so a button
 * acts like the system back key.
 */
package com.midebex.cam;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
	
	final PlayBackVideoActivity activity;
	
	BackPressClickListener(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
