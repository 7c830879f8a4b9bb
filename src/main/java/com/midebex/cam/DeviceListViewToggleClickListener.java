/*
 * Holds a DeviceListActivity and forwards every click to its toggleViewMode; the clicked view is
 * not looked at.
 */
package com.midebex.cam;

import android.view.View;

/**
 * Refresh button; it behaves the same as RetryClickListener.
 */
class DeviceListViewToggleClickListener implements View.OnClickListener {
    
    final DeviceListActivity activity;
    
    DeviceListViewToggleClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.toggleViewMode();
    }
    
}
