/*
 * Click handler that forwards any click to DeviceInfoActivity_2's onBackPressed, so the button and
 * the back key share one path.
 */
package com.midebex.cam;

import android.view.View;

/**
 * Title-bar back button; behaves like the system back key.
 */
class DeviceInfoBackClickListener implements View.OnClickListener {
	final DeviceInfoActivity_2 activity;

	DeviceInfoBackClickListener(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void onClick(View button) {
		activity.onBackPressed();
	}
}
