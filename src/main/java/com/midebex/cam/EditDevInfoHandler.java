/*
 * Turns the message codes posted by the name and remark update tasks and by the share-link tap
 * counter into UI changes on the edit-device activity. The failure codes -1, 1 and 3 close the
 * loading dialog if present and show the network-anomaly toast. The success codes 0 and 2 commit
 * the pending value and return to the about view.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class EditDevInfoHandler extends Handler {
    final EditDevInfoActivity activity;
    EditDevInfoHandler(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // Fires one second after the last share-link tap, so the ten taps must each follow the
            // previous one within a second.
            case -2:
                this.activity.tapCount = 0;
                break;
            case -1:
            	 if (this.activity.loadingDialog != null)
                     this.activity.loadingDialog.cancel();
                 Toast.makeText(activity.context, R.string.normal_network_anomalies,
                         Toast.LENGTH_SHORT).show();
            	break;
            // Name update succeeded: only now does the pending name replace name, so a failed
            // request keeps the old one.
            case 0:
                if (this.activity.loadingDialog != null)
                    this.activity.loadingDialog.cancel();
                Toast.makeText(activity.context, R.string.edit_devinfo_edit_succeed,
                        Toast.LENGTH_SHORT).show();
                this.activity.name = this.activity.pendingTag;
                this.activity.backToAbout();
                break;
            case 1:
           	 if (this.activity.loadingDialog != null)
                 this.activity.loadingDialog.cancel();
             Toast.makeText(activity.context, R.string.normal_network_anomalies,
                     Toast.LENGTH_SHORT).show();
           	 break;
            // Remark update succeeded: the draft becomes the remark before leaving the edit view.
            case 2:
                if (this.activity.loadingDialog != null)
                    this.activity.loadingDialog.cancel();
                Toast.makeText(activity.context, R.string.edit_devinfo_edit_succeed,
                        Toast.LENGTH_SHORT).show();
                this.activity.remark = this.activity.remarkDraft;
                this.activity.backToAbout();
                break;
            case 3:
           	 if (this.activity.loadingDialog != null)
                 this.activity.loadingDialog.cancel();
             Toast.makeText(activity.context, R.string.normal_network_anomalies,
                     Toast.LENGTH_SHORT).show();
           	 break;
            default:
                break;
        }
    }
}
