package com.midebex.cam;

import android.view.View;

/*
* 取消对话框
* */
class DismissDialogListener2 implements View.OnClickListener {

    final UserLoginActivity activity;

    // 取消对话框
    DismissDialogListener2(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }

}
