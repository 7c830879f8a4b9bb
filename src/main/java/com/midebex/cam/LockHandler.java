/*
 * Dismisses the lock activity's progress dialog when a task result arrives. Codes -1, 0, 1 and 9
 * are handled identically, each guarded against a dialog that was never created. Any other code,
 * including 2, leaves the dialog showing.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;

class LockHandler extends Handler {
    
    LockHandler(final LockActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage does nothing, so this call only keeps the base behaviour in
        // the chain.
        super.handleMessage(msg);
        switch(msg.what) {
            case -1:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                break;
            case 0:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                break;
            case 1:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                break;
            case 9:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                break;
        }
    }
    
    final LockActivity activity;

}
