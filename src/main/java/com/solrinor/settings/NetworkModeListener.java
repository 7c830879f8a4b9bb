/*
 * Writes the dialog's networkMode code from the checked mode button: intranet gives 2, port
 * mapping 3 and relay 5.
 */
package com.solrinor.settings;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class NetworkModeListener implements RadioGroup.OnCheckedChangeListener {

	private final RadioButton intranetButton;
	private final RadioButton portButton;
	private final RadioButton relayButton;
	final SettingsDialog dialog;

	NetworkModeListener(SettingsDialog dialog, RadioButton intranetButton,
			RadioButton portButton,
			RadioButton relayButton) {
		this.dialog = dialog;
		this.intranetButton = intranetButton;
		this.portButton = portButton;
		this.relayButton = relayButton;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons are matched by view id. An id matching none leaves networkMode unchanged, and it
		// stays 5 until the user picks a button, since none starts checked.
		if (checkedId == intranetButton.getId()) {
			Log.e("fff", "选择了内网");
			dialog.networkMode = 2;
		} else if (checkedId == portButton.getId()) {
			Log.e("fff", "选择了端口");
			dialog.networkMode = 3;
		} else if (checkedId == relayButton.getId()) {
			Log.e("fff", "选择了中转");
			dialog.networkMode = 5;
		}
	}
}
