/*
 * Confirm button handler that records the entered address in history, reports the choices to the
 * dialog's callback and closes it.
 */
package com.solrinor.settings;

import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;

class ConfirmListener implements View.OnClickListener {

	private final AutoCompleteTextView ipInput;
	private final AutoCompleteTextView portInput;
	final SettingsDialog dialog;

	ConfirmListener(SettingsDialog dialog, AutoCompleteTextView ipInput,
			AutoCompleteTextView portInput) {
		this.dialog = dialog;
		this.ipInput = ipInput;
		this.portInput = portInput;
	}

	@Override
	public void onClick(View v) {
		String ip = ipInput.getText().toString();
		String port = portInput.getText().toString();
		// These keys must match SettingsDialog's KEY_IP and KEY_PORT. History gets the trimmed
		// text, while onConfirm receives the untrimmed text plus the protocol and mode the radio
		// listeners last set.
		dialog.saveAddress("ip_key", ip.trim());
		dialog.saveAddress("port_key", port.trim());
		Log.e("asdf", "ip==" + ip + ",port==" + port + ",是否TCP==" + dialog.tcpSelected);
		dialog.onConfirm(ip, port, dialog.tcpSelected, dialog.networkMode);
		dialog.dismiss();
	}
}
