/*
 * Click handler that closes the device selection screen by calling finish on SelectDeviceActivity.
 */
package com.midebex.cam;

import android.view.View;

class FinishSelectDeviceListener implements View.OnClickListener
{
	final SelectDeviceActivity activity;
	FinishSelectDeviceListener(SelectDeviceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
	
}
