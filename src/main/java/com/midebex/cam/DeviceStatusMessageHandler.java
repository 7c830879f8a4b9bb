/*
 * Animates the activity's progress bar up to usedPercent one step at a time. Each code 1 raises
 * pendingState by one, shows it and reposts 1 to progressHandler after 1 ms, and it stops once
 * pendingState reaches usedPercent; going from 0 to 40 takes 40 messages.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;

class DeviceStatusMessageHandler extends Handler {

    final DeviceStatusInfoActivity activity;

    DeviceStatusMessageHandler(DeviceStatusInfoActivity deviceStatusInfoActivity) {
        this.activity = deviceStatusInfoActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (activity.pendingState < activity.usedPercent) {
                    activity.pendingState++;
                    activity.progressBar.setProgress(activity.pendingState);
                    activity.progressHandler.sendEmptyMessageDelayed(1, 1);
                }
                break;

            default:
                break;
        }
    }

}
