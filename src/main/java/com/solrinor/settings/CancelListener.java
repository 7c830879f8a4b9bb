/*
 * Cancel button handler: runs the dialog's onCancel callback first, then dismisses it.
 */
package com.solrinor.settings;

import android.view.View;

class CancelListener implements View.OnClickListener {

	final SettingsDialog dialog;

	CancelListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.onCancel();
		dialog.dismiss();
	}
}
