/*
 * Dialog cancel handler that first sets the private showing flag back to true, because the confirm
 * listener may have cleared it and cancel would then leave the dialog open.
 */
package com.midebex.cam;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class UserListDialogCancelListener implements DialogInterface.OnClickListener {

    final UserListActivity activity;

    UserListDialogCancelListener(UserListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.cancel();
	}

}
