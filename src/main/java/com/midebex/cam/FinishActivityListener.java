/*
 * Click handler that closes SafetyCenterActivity by calling finish on it.
 */
package com.midebex.cam;

import android.view.View;

class FinishActivityListener implements View.OnClickListener {
	
	final SafetyCenterActivity activity;
	FinishActivityListener(SafetyCenterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
