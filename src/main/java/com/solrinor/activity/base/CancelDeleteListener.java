/*
 * Negative-button handler for the device delete dialog; it only cancels the dialog, so the list
 * and server are left as they were.
 */
package com.solrinor.activity.base;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	private final DeviceAdapter adapter;

	CancelDeleteListener(DeviceAdapter deviceAdapter) {
		adapter = deviceAdapter;
	}
	public void onClick(DialogInterface dialog, int which) {
		// 取消删除
		dialog.cancel();
	}
}
