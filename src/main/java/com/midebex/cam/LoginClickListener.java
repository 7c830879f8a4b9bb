/*
 * Opens the activity's password dialog with a prompt that names the current user ID. It passes
 * deleteRequestCode as the mode, which PasswordDialogConfirmListener compares with
 * passwordRequestCode.
 */
package com.midebex.cam;

import android.view.View;

import com.solrinor.bean.UserInfoBean;

class LoginClickListener implements View.OnClickListener {
	final DeviceInfoActivity_2 activity;

	LoginClickListener(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void onClick(View button) {
		String userID = UserInfoBean.getInstance().getUserID();
		this.activity.showPasswordDialog(activity.getString(R.string.dev_info_input_login_pass, userID),
				this.activity.deleteRequestCode);
	}
}
