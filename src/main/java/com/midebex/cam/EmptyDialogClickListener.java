/*
 * Dialog button listener whose click handler ignores both the dialog and the button index and does
 * nothing.
 */
package com.midebex.cam;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    
    final DeviceListActivity activity;
    
    EmptyDialogClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Do nothing
    }
    
}
