/*
 * Checks the typed password against the stored user password. On a match it closes the dialog,
 * shows the loading dialog and starts, on a new thread, either the password request task or the
 * delete task, chosen by dialogMode. An empty entry keeps the dialog open with a hint, and a wrong
 * entry shows an error toast.
 */
package com.midebex.cam;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solrinor.bean.UserInfoBean;

import java.lang.reflect.Field;

class PasswordDialogConfirmListener implements
		DialogInterface.OnClickListener {
	final DeviceInfoActivity_2 activity;
	private final int dialogMode;

	PasswordDialogConfirmListener(DeviceInfoActivity_2 activity, int dialogMode) {
		this.activity = activity;

		this.dialogMode = dialogMode;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.inputPassword = activity.passwordEdit.getText().toString();

		// 获取用户密码
		String password = UserInfoBean.getInfoBean().getUserPass();
		
		// Setting mShowing to false makes the dismiss that follows this button click do nothing;
		// the match branch and the cancel handler set it back to true.
		if (activity.inputPassword.equals("")) {
			// 通过反射设置 mShowing，使对话框保持显示
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(activity.context, R.string.dev_info_input_login_pass_tip, Toast.LENGTH_SHORT).show();
		} 
		else if (activity.inputPassword.equals(password)) {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			dialog.dismiss();

			if (this.dialogMode == activity.passwordRequestCode) {
				activity.showLoadingDialog("", 0);
				
				Thread thread = new Thread(activity.passwordRequestTask);
				thread.start();
			} 
			else {
				activity.showLoadingDialog("", 0);
				
				Thread thread = new Thread(activity.deleteDeviceTask);
				thread.start();
			}
		} 
		else if (!activity.inputPassword.equals(password)) {
			Toast.makeText(activity.context, R.string.login_pass_error, Toast.LENGTH_SHORT).show();
		}
	}
}
