/*
 * Applies the results of the public device-list load to DemonstrationActivity, keyed by the codes
 * that PublicDeviceListTask posts: 0 for success, 1 for a server error and -1 for no reply.
 * pendingFlag is set true by the loader and cleared on each of these results. Code 6 runs a reload
 * that reposts itself, and other codes refresh the adapter, reset the double-back flag, dismiss
 * the loading dialog or reset the alert views.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DemonstrationHandler extends Handler{

    final DemonstrationActivity activity;
    
    DemonstrationHandler(DemonstrationActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.pendingFlag = false;

            // The list is rebuilt and bound before notifyDataSetChanged, then scrolled back to the
            // itemIndex and itemTop saved by code 6 or DeviceItemClickListener. Any exception from
            // that scroll is only printed.
            activity.buildDeviceList();
            activity.setupListView();
            DemonstrationActivity.deviceAdapter.notifyDataSetChanged();
            activity.rightButton.setVisibility(View.VISIBLE);
            activity.refreshProgress.setVisibility(View.GONE);
            // The loading dialog is dismissed only while the activity is not finishing.
            if (DemonstrationActivity.loadingDialog != null && DemonstrationActivity.loadingDialog.isShowing() && !activity.isFinishing()) {
                DemonstrationActivity.loadingDialog.dismiss();
            }
            try {
                DemonstrationActivity.deviceListView.setSelectionFromTop(activity.itemIndex, activity.itemTop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case -1:
            activity.pendingFlag = false;
            if (DemonstrationActivity.loadingDialog != null) {
                DemonstrationActivity.loadingDialog.dismiss();
            }
            activity.rightButton.setVisibility(View.VISIBLE);
            activity.refreshProgress.setVisibility(View.GONE);
            activity.showAlert(activity.getResources().getString(
                    R.string.normal_network_anomalies), R.drawable.error,
                    2000, 8);
            break;

        case 1:
            activity.rightButton.setVisibility(View.VISIBLE);
            activity.refreshProgress.setVisibility(View.GONE);
            activity.pendingFlag = false;
            if (DemonstrationActivity.loadingDialog != null) {
                DemonstrationActivity.loadingDialog.dismiss();
            }
            activity.showAlert(activity.getResources().getString(
                    R.string.normal_network_error), R.drawable.error,
                    2000, 8);
            break;

        case 5:
            DemonstrationActivity.deviceAdapter.notifyDataSetChanged();
            break;

        // Saves the first visible position and the top child's pixel offset (0 when there is no
        // child), then starts loaderTask on a new thread. Because the case reposts code 6 with a
        // 30000 ms delay, once it has started it repeats every 30 seconds for as long as its
        // messages are processed.
        case 6:
            if (DemonstrationActivity.deviceListView != null) {
                activity.itemIndex = DemonstrationActivity.deviceListView.getFirstVisiblePosition();
                View v = DemonstrationActivity.deviceListView.getChildAt(0);
                activity.itemTop = (v == null) ? 0 : v.getTop();
            }
            new Thread(activity.loaderTask).start();
            // Reload the list again after 30 seconds
            activity.messageHandler.sendEmptyMessageDelayed(6, 30000L);
            break;

        // Code 7 clears the static backPressedOnce flag, ending the window in which a second back
        // press counts.
        case 7:
            DemonstrationActivity.backPressedOnce = false;
            break;

        
        case 8:
            if (DemonstrationActivity.loadingDialog != null) {
                DemonstrationActivity.loadingDialog.dismiss();
            }
            break;

        // Restores the alert to its resting state: the layout is hidden, the image shows and the
        // progress is hidden. This last case has no break and needs none.
        case 19:
            activity.alertLayout.setVisibility(View.GONE);
            activity.alertImage.setVisibility(View.VISIBLE);
            activity.alertProgress.setVisibility(View.GONE);
        }
    }
}
