/*
 * Click listener that makes a button on the device about screen act like the system Back key by
 * calling onBackPressed.
 */
package com.midebex.cam;

import android.view.View;

class AboutDeviceBackClickListener implements View.OnClickListener
{
	final AboutDeviceActivity activity;

	AboutDeviceBackClickListener(AboutDeviceActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View arg0)
	{
		activity.onBackPressed();
	}
}
