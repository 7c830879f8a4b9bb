/*
 * A click calls the activity's toggleViewMode; the listener starts no request of its own.
 */
package com.midebex.cam;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    
    final DeviceListActivity activity;
    
    RetryClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(View v) {
        activity.toggleViewMode();
    }
    
}
