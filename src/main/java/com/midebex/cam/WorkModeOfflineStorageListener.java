/*
 * Click listener that opens DeviceOfflineStorageActivity for the current device. It passes
 * deviceSid under the "sid" extra and starts the activity for a result with request code 0.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class WorkModeOfflineStorageListener implements View.OnClickListener
{
	final WorkModeActivity activity;

	WorkModeOfflineStorageListener(WorkModeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();

		intent.setClass(this.activity.context, DeviceOfflineStorageActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("sid", activity.deviceSid);
		intent.putExtras(bundle);

		activity.startActivityForResult(intent, 0);
	}
}
