/*
 * Click listener that moves from the second to the third add-device screen and passes the
 * activity's type string along as an extra.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AddDevice02NextClickListener implements View.OnClickListener
{
	final AddDeviceActivity02 activity;

	AddDevice02NextClickListener(AddDeviceActivity02 activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent();

		intent.setClass(activity.context, AddDeviceActivity03.class);

		Bundle bundle = new Bundle();

		// The key "type" is what the receiving screen must look up, and a null type is carried
		// through as null.
		bundle.putString("type", activity.type);

		intent.putExtras(bundle);

		activity.startActivity(intent);
	}
}
