/*
 * Click handler that closes SocialActivity by calling finish on it.
 */
package com.midebex.cam;

import android.view.View;

class FinishSocialListener implements View.OnClickListener {
	
	final SocialActivity activity;
	FinishSocialListener(SocialActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
