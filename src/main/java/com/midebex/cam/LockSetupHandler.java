package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.Sha1Util;

/**
 * UI-thread results for the lock setup screen; step 2 means saving a password, 3 toggling the lock
 * and 4 the clear view.
 */
class LockSetupHandler extends Handler {
    
    LockSetupHandler(final LockSetupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case -1:
                // Network error
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                // A failed toggle flips the switch back, so the UI matches the server.
                if (activity.step == 3) {
                    activity.resetLockToggle();
                }
                if (activity.step == 2) {
                    activity.passwordSaved = false;
                }
                Toast.makeText(activity.context,
                        R.string.normal_network_anomalies,
                        Toast.LENGTH_SHORT).show();
                break;
            
            case 0:
                // Success response
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                if (activity.step == 2) {
                    // Only the hashed password is stored after the server accepts it, and it also
                    // becomes savedPassword.
                    activity.password = Sha1Util.hmacHex(
                            "YOUR_TOKEN_SECRET", activity.password);
                    activity.passwordSaved = true;
                    activity.lockStatus = "1";
                    activity.savedPassword = activity.password;
                    activity.container.removeAllViews();
                    activity.container.addView(activity.passwordLayout);
                    activity.container.addView(activity.lockLayout);
                    activity.updateLockView();
                    activity.onBackPressed();
                }
                else if (activity.step == 3) {
                    if (activity.lockEnabled) {
                        activity.statusView.setVisibility(View.VISIBLE);
                        activity.lockStatus = "1";
                    }
                    else {
                        activity.statusView.setVisibility(View.GONE);
                        activity.lockStatus = "0";
                    }
                }
                break;
            
            case 1:
                // Failed request
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                if (activity.step == 3) {
                    activity.resetLockToggle();
                }
                if (activity.step == 2) {
                    activity.passwordSaved = false;
                }
                Toast.makeText(activity.context, "操作失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            
            case 2:
                // Wrong password
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                activity.showMessage("", 8);
                // Message 9 closes the dialog again after 1.5 s, once the wrong-password message
                // has shown.
                activity.handler.sendEmptyMessageDelayed(9, 1500);
                break;
            
            case 9:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                break;
            
            case R.id.CLEAR_LOCK_OK:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                // A clear restores 5 attempts and stores the count per device sid in the shared
                // map.
                activity.lockErrorCount = 5;
                UserInfoBean.getInstance().getLockErrorCountMap()
                        .put(activity.sid, activity.lockErrorCount);
                // With attempts left the clear view is rebuilt (only in step 4); with none the
                // setup flow starts over.
                if (activity.remainingAttempts > 0) {
                    if (activity.step == 4) {
                        activity.container.removeAllViews();
                        activity.container.addView(activity.clearLayout);
                        activity.container.addView(activity.lockLayout);
                        activity.container.addView(activity.passwordLayout);
                        activity.showClearLayout();
                    }
                    Toast.makeText(activity.context, R.string.lock_cleared,
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    activity.showLockSetup();
                }
                activity.lockEnabled = false;
                break;
            
            case R.id.CLEAR_LOCK_ERROR:
                if (activity.progressDialog != null) activity.progressDialog
                        .dismiss();
                Toast.makeText(activity.context, R.string.lock_clear_failed,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    final LockSetupActivity activity;

}
