/*
 * Shows the activity's noticeDialog on click. OfflineConfirmClickListener and
 * OfflineCancelClickListener are the listeners that dismiss it.
 */
package com.midebex.cam;

import android.view.View;

class EnableModeClickListener implements View.OnClickListener{

    final DeviceOfflineStorageActivity activity;

    EnableModeClickListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.noticeDialog.show();
    }
}
