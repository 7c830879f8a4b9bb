/*
 * Toggles local storage from the switch. A storeStatus of "1" requests "off"; any other value
 * requests "on" and shows the quality radio group at once. Both paths show progress first, and the
 * handler changes storeStatus only when a success code arrives.
 */
package com.midebex.cam;

import android.view.View;

class SwitchToggleListener implements View.OnClickListener {

    final VideoSetActivity activity;

    // 开关
    SwitchToggleListener(VideoSetActivity videoSetActivity) {
        activity = videoSetActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.storeStatus.equals("1")) {
            activity.showProgress();
            activity.applyStoreStatus("off");
        } else {
            activity.showProgress();
            activity.applyStoreStatus("on");
            activity.radioLayout.setVisibility(View.VISIBLE);
        }
    }

}
