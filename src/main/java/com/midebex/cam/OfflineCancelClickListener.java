/*
 * Closes the activity's noticeDialog without starting any request; the confirming path is
 * OfflineConfirmClickListener.
 */
package com.midebex.cam;

import android.view.View;

class OfflineCancelClickListener implements View.OnClickListener{

    final DeviceOfflineStorageActivity activity;

    OfflineCancelClickListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.noticeDialog.dismiss();
    }
}
