/*
 * Confirm-dialog handler that closes the dialog, marks the session as a public account in
 * AppConfig, and opens the proving screen for a result with request code 0.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

import com.solrinor.util.AppConfig;

/*
* 确认框。
* */
class ProvingClickListener implements View.OnClickListener {

    final UserLoginActivity activity;

    // 确认框
    ProvingClickListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // The flag is set before the proving screen starts, so it already holds once that screen
        // runs.
        AppConfig.isPublicAccount = true;
        Intent intent = new Intent();
        intent.setClass(activity, ProvingActivity.class);
        activity.startActivityForResult(intent, 0);
    }

}
