/*
 * Sends clicks on its view to the offline-storage activity's onBackPressed, so the button acts
 * like the system back key.
 */
package com.midebex.cam;

import android.view.View;

class DeviceOfflineBackListener implements View.OnClickListener{

    final DeviceOfflineStorageActivity activity;

    DeviceOfflineBackListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
