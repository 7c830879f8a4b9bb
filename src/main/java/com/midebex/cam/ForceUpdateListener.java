/*
 * Button handler for the forced-update dialog. It closes the dialog, then asks the Umeng update
 * agent to run a forced update with the activity's context.
 */
package com.midebex.cam;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

class ForceUpdateListener implements View.OnClickListener {

    final UserLoginActivity activity;

    ForceUpdateListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        UmengUpdateAgent.forceUpdate(activity.context);
    }

}
