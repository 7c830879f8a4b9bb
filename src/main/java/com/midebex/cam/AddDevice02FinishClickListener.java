/*
 * Click listener that closes the second add-device screen by calling finish on its activity.
 */
package com.midebex.cam;

import android.view.View;

class AddDevice02FinishClickListener implements View.OnClickListener
{
	final AddDeviceActivity02 activity;

	AddDevice02FinishClickListener(AddDeviceActivity02 activity)
	{
		this.activity = activity;
	}

	public void onClick(View arg0)
	{
		activity.finish();
	}
}
