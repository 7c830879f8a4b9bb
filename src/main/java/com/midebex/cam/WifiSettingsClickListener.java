/*
 * Opens the system Wi-Fi settings screen from the activity's shared context when clicked. Whatever
 * the SDK level, the intent uses ACTION_WIFI_SETTINGS, and any exception from starting it is
 * printed and ignored.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Build;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    
    final DeviceListActivity activity;
    
    WifiSettingsClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onClick(View arg0) {
        try {
            if (Build.VERSION.SDK_INT > 10) {
                DeviceListActivity.parentContext.startActivity(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS));
            } else {
                DeviceListActivity.parentContext.startActivity(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
