/*
 * Closes the social activity's yindaoDialog on any click, so the activity must create that dialog
 * first.
 */
package com.midebex.cam;

import android.view.View;

class SocialDismissClickListener implements View.OnClickListener {

    final SocialActivity activity;

    SocialDismissClickListener(SocialActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.yindaoDialog.dismiss();
	}

}
