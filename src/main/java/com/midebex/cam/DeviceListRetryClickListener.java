/*
 * Retries the device list from page one by hiding the button behind a spinner, clearing the saved
 * scroll position and page counter, and running refreshRunnable on a new thread.
 */
package com.midebex.cam;

import android.view.View;

class DeviceListRetryClickListener implements View.OnClickListener {

    final DeviceListActivity activity;

    DeviceListRetryClickListener(DeviceListActivity deviceListActivity) {
        this.activity = deviceListActivity;
    }

    public void onClick(View v) {
        activity.rightButton.setVisibility(View.GONE);
        activity.refreshProgress.setVisibility(View.VISIBLE);
        activity.savedItemIndex = 0;
        activity.savedItemTop = 0;
        activity.pageNumber = 1;
        new Thread(activity.refreshRunnable).start();
    }

}
