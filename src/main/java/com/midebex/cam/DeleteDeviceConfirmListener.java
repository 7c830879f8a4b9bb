/*
 * Confirm button of the delete-device dialog. It hides the keyboard, reads the typed password,
 * copies the row's serial, password and index into the activity's shared fields, shows the loading
 * view, and starts the activity's checkRunnable on a new thread.
 */
package com.midebex.cam;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

/** Deletes the device of the row with the login password typed in the dialog; an empty password is refused. */
class DeleteDeviceConfirmListener implements DialogInterface.OnClickListener {

	final DeviceListActivity activity;
	private final EditText passwordInput;
	private final int position;

	DeleteDeviceConfirmListener(DeviceListActivity activity, EditText passwordInput, int position) {
		this.activity = activity;
		this.passwordInput = passwordInput;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showKeyboardDelayed(passwordInput, "close");
		String password = passwordInput.getText().toString();
		// Only an exactly empty string is refused here; a password of spaces is sent on as typed.
		if (password.equals("")) {
			Toast.makeText(DeviceListActivity.parentContext, R.string.dev_list_del_pass_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> item = DeviceListActivity.deviceMapList.get(position);
		// These fields are set before the thread starts, so the task it runs reads this row's
		// serial, password and index.
		activity.cachedSid = (String) item.get("seriaNumber");
		activity.cachedString = password;
		activity.lastClickedIndex = position;
		activity.showLoading("");
		new Thread(activity.checkRunnable).start();
	}
}
