/*
 * Confirms the notice. It dismisses noticeDialog, shows the loading indicator, and runs the
 * activity's retryTask on a new thread so that the click returns at once.
 */
package com.midebex.cam;

import android.view.View;

class OfflineConfirmClickListener implements View.OnClickListener {

    final DeviceOfflineStorageActivity activity;

    OfflineConfirmClickListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }


    @Override
    public void onClick(View v) {
        activity.noticeDialog.dismiss();
        activity.showLoading("", 0);
        new Thread(activity.retryTask).start();
    }
}
