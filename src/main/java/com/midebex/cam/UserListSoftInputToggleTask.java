/*
 * A delayed keyboard toggle for one EditText. Because it extends TimerTask, the caller schedules
 * it on a java.util.Timer. It finds the input method service through the EditText's own context.
 */
package com.midebex.cam;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Timer task that opens the soft keyboard when mode is "open" and hides it for any other mode.
 */
class UserListSoftInputToggleTask extends TimerTask {

    final UserListActivity activity;
    private final EditText editText;
    private final String mode;

    UserListSoftInputToggleTask(UserListActivity activity, EditText editText, String mode) {
        this.activity = activity;
        this.editText = editText;
        this.mode = mode;
    }

	@Override
	public void run() {
		// The task runs on the Timer thread, yet it calls the input manager directly.
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The comparison is case-sensitive, so "Open" or "close" both hide the keyboard.
		if (mode.equals("open")) {
			inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding works through the EditText's window token rather than through the view
			// itself.
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

}
