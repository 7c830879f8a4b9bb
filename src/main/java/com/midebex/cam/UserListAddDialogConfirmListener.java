/*
 * Confirm button of the add-contact dialog. It reads the typed name and refuses an empty one with
 * a toast. Otherwise it shows a progress dialog and starts the activity's refreshRunnable on a new
 * thread.
 */
package com.midebex.cam;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.lang.reflect.Field;

class UserListAddDialogConfirmListener implements DialogInterface.OnClickListener {

    final UserListActivity activity;

    UserListAddDialogConfirmListener(UserListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedName = activity.nameInput.getText().toString();
		if (activity.selectedName.equals("")) {
			try {
				// Clearing the dialog's private showing flag keeps this button press from closing
				// it. Only an exactly empty string is refused, so a single space passes.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(activity.context, R.string.user_list_input_name, Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Setting the flag back to true undoes a clear left by an earlier empty submit, so
				// the dialog closes normally.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.progressDialog = ProgressDialog.show(activity.context, "", "");
			activity.progressDialog.setCancelable(true);
			new Thread(activity.refreshRunnable).start();
		}
	}
}
