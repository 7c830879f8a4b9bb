/*
 * Forwards clicks on its view to DeviceListActivity.onAddDeviceClicked and does nothing else.
 */
package com.midebex.cam;

import android.view.View;

class AddDeviceButtonClickListener implements View.OnClickListener {
	
	final DeviceListActivity activity;

	AddDeviceButtonClickListener(final DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onAddDeviceClicked();
	}

}
