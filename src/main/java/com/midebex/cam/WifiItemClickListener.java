/*
 * Handles a tap on the nearby router list. The empty-list row opens the system Wi-Fi settings, and
 * the no-Wi-Fi row does nothing. A router whose type is "no" shows an unsupported toast, and any
 * other router returns its SSID as WifiName with RESULT_OK and closes the screen.
 */
package com.midebex.cam;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/*
* 附近路由器单击事件
* */
class WifiItemClickListener implements AdapterView.OnItemClickListener {

    final WifiManagersActivity activity;

    // 附近路由器。
    WifiItemClickListener(WifiManagersActivity wifiManagersActivity) {
        activity = wifiManagersActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Each item map must hold SSID and type values, since toString is called on both.
        String wifiName = activity.wifiItems.get(position).get("SSID").toString();
        if (wifiName.equals(activity.getResources().getString(R.string.wifi_managers_empty))) {// 跳转到系统无线网设置界面
            if (Build.VERSION.SDK_INT > 10) {
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        } else if (!wifiName.equals(activity.getResources().getString(R.string.wifi_managers_no_wifi))) {
            // 判断是否连着被支持路由
            if (activity.wifiItems.get(position).get("type").toString().equals("no")) {
                Toast.makeText(activity.context, R.string.wifi_manager_not_support_to_camer,
                        Toast.LENGTH_SHORT).show();
            } else {
                bundle.putString("WifiName", wifiName);
                // The SSID is added to the activity's own launching intent, and that intent is
                // returned as the result data.
                activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtras(bundle));
                activity.finish();
            }
        }
    }

}
