package com.midebex.cam;

import android.view.View;

/**
 * Forwards to the activity's shared add-device action.
 */
class AddDeviceClickListener implements View.OnClickListener {

	final DeviceListActivity activity;

	AddDeviceClickListener(final DeviceListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onAddDeviceClicked();
	}
	
}
