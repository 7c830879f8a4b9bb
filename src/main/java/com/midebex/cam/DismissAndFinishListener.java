/*
 * Dialog button handler that closes the login activity's current dialog and then finishes the
 * activity itself.
 */
package com.midebex.cam;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {

    final UserLoginActivity activity;

    DismissAndFinishListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.finish();
    }

}
