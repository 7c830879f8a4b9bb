package com.midebex.cam;

import android.view.View;

/**
 * Title-bar back button; behaves like the system back key.
 */
class BackClickListener3 implements View.OnClickListener {
	final DeviceInfoActivity_2 activity;

	BackClickListener3(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void onClick(View button) {
		activity.onBackPressed();
	}
}
