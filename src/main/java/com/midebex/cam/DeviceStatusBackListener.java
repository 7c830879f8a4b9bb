/*
 * Closes DeviceStatusInfoActivity by calling finish() when its view is clicked.
 */
package com.midebex.cam;

import android.view.View;

class DeviceStatusBackListener implements View.OnClickListener{

    final DeviceStatusInfoActivity activity;

    DeviceStatusBackListener(DeviceStatusInfoActivity deviceStatusInfoActivity) {
        this.activity = deviceStatusInfoActivity;
    }

    public void onClick(View v) {
        activity.finish();
    }

}
