/*
 * Sets a global network type through NetworkTypeUtil instead of on the dialog: 1 when the 2G
 * button is checked and 2 for any other checked button, so the choice never reaches onConfirm.
 */
package com.solrinor.settings;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrinor.util.NetworkTypeUtil;

class NetworkTypeListener implements RadioGroup.OnCheckedChangeListener {

	private final RadioButton twoGButton;
	final SettingsDialog dialog;

	NetworkTypeListener(SettingsDialog dialog, RadioButton twoGButton) {
		this.dialog = dialog;
		this.twoGButton = twoGButton;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == twoGButton.getId()) {
			Log.e("fff", "选择了2G!");
			NetworkTypeUtil.setNetworkType(1);
		} else {
			Log.e("fff", "选择了其他!");
			NetworkTypeUtil.setNetworkType(2);
		}
	}
}
