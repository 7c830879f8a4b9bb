/*
 * The retry button listener. Each tap calls WifiManagersActivity.refreshList again to reload the
 * Wi-Fi list.
 */
package com.midebex.cam;

import android.view.View;

/*
* 重试
* */
class WifiListRetryClickListener implements View.OnClickListener {

    final WifiManagersActivity activity;

    // 重试
    WifiListRetryClickListener(WifiManagersActivity wifiManagersActivity) {
        activity = wifiManagersActivity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshList();
    }
}
