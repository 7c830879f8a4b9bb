/*
 * Restarts the device list from page one: it swaps the refresh button for a spinner, zeroes the
 * saved scroll position and the page counter, and runs refreshRunnable on a new thread.
 */
package com.midebex.cam;

import android.view.View;

class DeviceListRefreshClickListener implements View.OnClickListener {

    final DeviceListActivity activity;

    DeviceListRefreshClickListener(DeviceListActivity deviceListActivity) {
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
