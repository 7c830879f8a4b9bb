/*
 * Shows or hides the soft keyboard for one EditText when its Timer fires. An action of "open" asks
 * the input method manager to show the keyboard; any other string hides it using the field's
 * window token.
 */
package com.midebex.cam;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class SoftInputToggleTask extends TimerTask {
	final DeviceInfoActivity_2 activity;

	private final EditText editText;
	private final String action;

	SoftInputToggleTask(DeviceInfoActivity_2 activity, EditText editText,
			String action) {
		super();
		this.activity = activity;

		this.editText = editText;
		this.action = action;
	}

	public void run() {
		InputMethodManager inputManager = (InputMethodManager) this.editText
				.getContext().getSystemService("input_method");
		if (this.action.equals("open")) {
			// Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the 0 passed when hiding means no
			// flags.
			inputManager.showSoftInput(this.editText, 1);
		} 
		else {
			inputManager.hideSoftInputFromWindow(this.editText
					.getWindowToken(), 0);
		}
	}
}
