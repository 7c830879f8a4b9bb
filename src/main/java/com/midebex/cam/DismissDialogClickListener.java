/*
 * Closes the activity's confirmation dialog on click; the activity must have created confirmDialog
 * before this listener fires.
 */
package com.midebex.cam;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    
    final DeviceListActivity activity;
    
    DismissDialogClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
    }
    
}
