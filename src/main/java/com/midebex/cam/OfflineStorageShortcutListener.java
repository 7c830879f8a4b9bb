/*
 * Does the same as the other offline storage click listener from a second control. It starts the
 * offline storage screen for request code 0 with the work-mode activity's device sid in the sid
 * extra.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OfflineStorageShortcutListener implements View.OnClickListener {

    final WorkModeActivity activity;

    // 离线存储。
    OfflineStorageShortcutListener(WorkModeActivity workModeActivity) {
        activity = workModeActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.context, DeviceOfflineStorageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sid", activity.deviceSid);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

}
