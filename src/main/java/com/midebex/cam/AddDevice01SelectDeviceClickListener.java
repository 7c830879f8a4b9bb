/*
 * Click listener on the first add-device screen that opens SelectDeviceActivity with an explicit
 * intent, leaving the current screen open beneath it.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class AddDevice01SelectDeviceClickListener implements View.OnClickListener
{
	final AddDeviceActivity01 activity;

	AddDevice01SelectDeviceClickListener(AddDeviceActivity01 activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent();

		intent.setClass(activity.context, SelectDeviceActivity.class);

		activity.startActivity(intent);
	}
}
