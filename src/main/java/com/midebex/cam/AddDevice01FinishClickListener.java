/*
 * Click listener that closes the first add-device screen by calling finish on its activity.
 */
package com.midebex.cam;

import android.view.View;

class AddDevice01FinishClickListener implements View.OnClickListener
{
	final AddDeviceActivity01 activity;

	AddDevice01FinishClickListener(AddDeviceActivity01 activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		activity.finish();
	}
}
