/*
 * Click handler on the safety center that opens EditAccountActivity for a result with request code
 * 0, so the result returns to SafetyCenterActivity.onActivityResult.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class OpenEditAccountListener implements View.OnClickListener {
	
	final SafetyCenterActivity activity;
	OpenEditAccountListener(SafetyCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(activity.context, EditAccountActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	
}
