package com.midebex.cam;

import android.view.View;

/*
* 重试
* */
class RetryClickListener2 implements View.OnClickListener {

    final WifiManagersActivity activity;

    // 重试
    RetryClickListener2(WifiManagersActivity wifiManagersActivity) {
        activity = wifiManagersActivity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshList();
    }
}
