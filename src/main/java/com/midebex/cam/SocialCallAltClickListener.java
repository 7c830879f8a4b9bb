/*
 * Forwards any click on its view to the social activity's binding toggle, ignoring which view
 * fired.
 */
package com.midebex.cam;

import android.view.View;

class SocialCallAltClickListener implements View.OnClickListener {

    final SocialActivity activity;

    SocialCallAltClickListener(SocialActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.toggleWeixinBinding();
	}
}
