/*
 * Cancel handler for the password dialog, which undoes the confirm handler's reflection change
 * before closing the dialog.
 */
package com.midebex.cam;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class PasswordDialogCancelListener implements DialogInterface.OnClickListener {
	final DeviceInfoActivity_2 activity;

	PasswordDialogCancelListener(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 恢复 mShowing，使对话框可以关闭
		try {
			// The field is looked up on the dialog class's superclass, so this depends on the
			// concrete dialog type; any reflection failure is only printed, and cancel still runs.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			
			field.set(dialog, true);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		dialog.cancel();
	}
}
