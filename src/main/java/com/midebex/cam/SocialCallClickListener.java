/*
 * Click handler for the social screen that ignores the clicked view and runs the activity's
 * binding toggle.
 */
package com.midebex.cam;

import android.view.View;

class SocialCallClickListener implements View.OnClickListener {

    final SocialActivity activity;

    SocialCallClickListener(SocialActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// 微信帐号绑定和认证
		activity.toggleWeixinBinding();
	}

}
