/*
 * Keeps the dialog's tcpSelected flag in step with the protocol buttons, which ConfirmListener
 * later passes to onConfirm: true for the TCP button, false for any other checked id.
 */
package com.solrinor.settings;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class ProtocolListener implements RadioGroup.OnCheckedChangeListener {

	private final RadioButton tcpButton;
	final SettingsDialog dialog;

	ProtocolListener(SettingsDialog dialog, RadioButton tcpButton) {
		this.dialog = dialog;
		this.tcpButton = tcpButton;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == tcpButton.getId()) {
			Log.e("fff", "选择了TCP!");
			dialog.tcpSelected = true;
		} else {
			Log.e("fff", "选择了UDP!");
			dialog.tcpSelected = false;
		}
	}
}
