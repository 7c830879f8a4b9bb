/*
 * Applies server results to the lock setup screen, choosing by the activity's current step. Step 2
 * saves a new pattern and step 3 switches the lock on or off. The lock fields are shared with the
 * setup runnables: currentLock, passwordChanged, lockType, newPassword, switchOn and
 * remainingTries. Every case first dismisses the loading dialog when one exists.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.util.Sha1Util;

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
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                // At step 3 the switch has already been flipped before the request, so it is
                // toggled again to undo that.
                if (activity.step == 3) {
                    activity.toggleSwitch();
                }
                // At step 2 the new pattern is marked unsaved, so nothing treats it as changed.
                if (activity.step == 2) {
                    activity.passwordChanged = false;
                }
                Toast.makeText(activity.context,
                        R.string.normal_network_anomalies,
                        Toast.LENGTH_SHORT).show();
                break;
            
            case 0:
                // Success response
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                if (activity.step == 2) {
                    // Only the hashed pattern is kept after the server accepts it (hashed as the
                    // screens that check it do), and it also becomes newPassword.
                    activity.currentLock = Sha1Util.hmacHex(
                            "CIPHER_KEY_PLACEHOLDER", activity.currentLock);
                    activity.passwordChanged = true;
                    activity.lockType = "1";
                    activity.newPassword = activity.currentLock;
                    // The switch page now comes before the pattern page, as after a verified
                    // pattern, and shows.
                    activity.flipper.removeAllViews();
                    activity.flipper.addView(activity.step3View);
                    activity.flipper.addView(activity.step2View);
                    activity.setupStepThree();
                }
                else if (activity.step == 3) {
                    // switchOn is the state ToggleLockRunnable sent as "on" or "off". On success
                    // it picks whether the change-pattern area shows and sets lockType to "1" or
                    // "0".
                    if (activity.switchOn) {
                        activity.changeLockLayout.setVisibility(View.VISIBLE);
                        activity.lockType = "1";
                    }
                    else {
                        activity.changeLockLayout.setVisibility(View.GONE);
                        activity.lockType = "0";
                    }
                }
                break;
            
            case 1:
                // Failed request
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                // Handled like the network error, with a generic failure toast instead.
                if (activity.step == 3) {
                    activity.toggleSwitch();
                }
                if (activity.step == 2) {
                    activity.passwordChanged = false;
                }
                Toast.makeText(activity.context, "操作失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            
            case 2:
                // Wrong password
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                // The new loading indicator is dismissed by message 9 posted 1500 ms later, so it
                // stays visible about 1.5 seconds.
                activity.showLoading("", 8);
                activity.handler.sendEmptyMessageDelayed(9, 1500);
                break;
            
            case 9:
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                break;
            
            // R.id values used as codes are large resource ids, so they cannot collide with the
            // small codes -1 to 9 above.
            case R.id.CLEAR_LOCK_OK:
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                // A clear restores 5 attempts and stores the count per device sid in the shared
                // map; with no pattern left, the setup flow starts over.
                activity.remainingTries = 5;
                UserInfoBean.getInstance().getLockErrorCountMap()
                        .put(activity.sessionId, activity.remainingTries);
                Toast.makeText(activity.context, R.string.lock_cleared,
                        Toast.LENGTH_SHORT).show();
                // showLockSetup runs while switchOn still holds its old value; switchOn is cleared
                // only afterwards.
                activity.showLockSetup();
                activity.switchOn = false;
                break;
            
            case R.id.CLEAR_LOCK_ERROR:
                if (activity.loadingDialog != null) activity.loadingDialog
                        .dismiss();
                Toast.makeText(activity.context, R.string.lock_clear_failed,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    final LockSetupActivity activity;

}
