/*
 * Click handler that calls setBtnFlag(true) on SocialActivity.
 */
package com.midebex.cam;

import android.view.View;

class ToggleSocialOnListener implements View.OnClickListener
{
	final SocialActivity activity;
	ToggleSocialOnListener(SocialActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setBtnFlag(true);
	}
}
