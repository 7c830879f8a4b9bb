/*
 * Shows the result of the offline-storage request on DeviceOfflineStorageActivity.
 * DeviceOfflineStatusTask posts the OFFLINE_* ids and code 2 to the activity's delayHandler. Every
 * result case dismisses the loading dialog, if present, before alerting. After success, 10 is
 * posted to delayHandler 2000 ms later, and code 10 here calls onBackPressed.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DeviceOfflineMessageHandler extends Handler {

    final DeviceOfflineStorageActivity activity;

    DeviceOfflineMessageHandler(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 2: the server replied that the device is offline.
            case 2:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.showAlert(activity.getString(R.string.normal_dev_offline), R.drawable.error, 2000L);
                break;
            case -1:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.showAlert(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 1200L);
                break;

            // An OK reply sets offlineStatus to -1 and shows no alert here.
            case R.id.OFFLINE_OK:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.offlineStatus = -1;
                // close the screen after a short delay
                activity.delayHandler.sendEmptyMessageDelayed(10, 2000L);
                break;
            // Both ERROR and any unrecognised status arrive here.
            case R.id.OFFLINE_ERROR:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.showAlertWithProgress(activity.getResources().getString(R.string.normal_network_error), R.drawable.error, 2000L, View.GONE);
                break;
            case R.id.OFFLINE_NOSDCARD:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.showAlertWithProgress(activity.getResources().getString(R.string.dev_list_video_no_sd_card), R.drawable.error, 2000L, View.GONE);
                break;
            // No reply at all: the text is the same as for -1, but shown through
            // showAlertWithProgress.
            case R.id.OFFLINE_FAIL:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.showAlertWithProgress(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 2000L, View.GONE);
                break;
            case 10:
                activity.onBackPressed();
                break;
            // 19: dismisses the dialog and returns the hint area to idle, with the layout hidden,
            // the icon shown and the spinner hidden.
            case 19:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                activity.voiceHintLayout.setVisibility(View.GONE);
                activity.alertProgress.setVisibility(View.GONE);
                activity.alertImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
