/*
 * Applies the results of the system notice fetch on the handler's thread. Each outcome closes the
 * loading dialog if one is open. A network failure also shows a toast, and both a success and a
 * network failure rebuild the notice list, while an error or unknown account changes nothing else.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SysMessageHandler extends Handler {

    final SysMessageActivity activity;

    SysMessageHandler(SysMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case -1:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
                // falls through to rebuild the notice list
            case R.id.SYSMESS_OK: {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                // This also runs after a -1 message, so the list is rebuilt even when the request
                // failed.
                activity.buildNoticeList();
                break;
            }
            case R.id.SYSMESS_NOUSR:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case R.id.SYSMESS_ERROR:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
        }
    }

}
