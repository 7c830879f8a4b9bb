/*
 * Click handler that makes a button on the work-mode screen act like the system back key by
 * calling the activity's onBackPressed.
 */
package com.midebex.cam;

import android.view.View;

class BackPressListener implements View.OnClickListener {

    final WorkModeActivity activity;

    // 返回键监听。
    BackPressListener(WorkModeActivity workModeActivity) {
        activity = workModeActivity;
    }

    // 返回键监听。
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
