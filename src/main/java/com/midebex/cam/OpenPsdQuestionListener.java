/*
 * Click handler on the safety center that opens PsdQuestionActivity with plain startActivity, so
 * unlike the edit account entry no result comes back.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class OpenPsdQuestionListener implements View.OnClickListener {
	
	final SafetyCenterActivity activity;
	OpenPsdQuestionListener(SafetyCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(activity.context, PsdQuestionActivity.class);
		activity.startActivity(intent);
	}
	
}
