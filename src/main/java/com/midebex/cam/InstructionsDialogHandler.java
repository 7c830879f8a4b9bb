/*
 * Dismisses the instructions activity's progress dialog when message 8 arrives. Other codes are
 * ignored, and the null check covers a dialog that was never created.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;

class InstructionsDialogHandler extends Handler {
    
    InstructionsDialogHandler(final InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 8:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                break;
            }
    }
    
    final InstructionsActivity activity;

}
