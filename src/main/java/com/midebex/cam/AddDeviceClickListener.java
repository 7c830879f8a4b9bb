/*
 * Forwards each click on the add-device view to the device list activity's onAddDeviceClicked
 * method.
 */
package com.midebex.cam;

import android.view.View;

class AddDeviceClickListener implements View.OnClickListener {
    
    final DeviceListActivity activity;
    
    AddDeviceClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.onAddDeviceClicked();
    }
    
}
