/*
 * Closes PlayBackListActivity when the view is clicked, whichever view it is attached to.
 */
package com.midebex.cam;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
	
	final PlayBackListActivity activity;
	
	FinishActivityClickListener(PlayBackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
