/*
 * Click handler that closes whatever dialog UserLoginActivity's dialog field holds at click time,
 * and does nothing else.
 */
package com.midebex.cam;

import android.view.View;

/*
* 取消对话框
* */
class LoginDismissDialogListener implements View.OnClickListener {

    final UserLoginActivity activity;

    // 取消对话框
    LoginDismissDialogListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }

}
