/*
 * The cancel button of the Wi-Fi list. It reports RESULT_CANCELED to whichever screen started
 * WifiManagersActivity for a result, then closes it.
 */
package com.midebex.cam;

import android.app.Activity;
import android.view.View;

/*
* 取消
* */
class WifiListCancelClickListener implements View.OnClickListener {

    final WifiManagersActivity activity;

    // 取消
    WifiListCancelClickListener(WifiManagersActivity wifiManagersActivity) {
        activity = wifiManagersActivity;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
