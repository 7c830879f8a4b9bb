/*
 * On click, finishes the help activity and closes the screen.
 */
package com.midebex.cam;

import android.view.View;

class HelpBackClickListener implements View.OnClickListener {

    final HelpActivity activity;

	HelpBackClickListener(HelpActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        this.activity.finish();
	}
}
