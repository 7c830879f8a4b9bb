/*
 * Positive-button handler for the device delete dialog: it removes the row from the adapter's
 * list, then deletes the device on the server from a new thread.
 */
package com.solrinor.activity.base;

import android.content.DialogInterface;

import java.util.Map;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final DeviceAdapter adapter;

	ConfirmDeleteListener(DeviceAdapter deviceAdapter, int position) {
		adapter = deviceAdapter;
		this.position = position;
	}
	private final int position;
	
	public void onClick(DialogInterface dialog, int which) {
		// 记录待删除设备的序列号
		adapter.serialNumber = ((Map) adapter.items.get(position)).get("seriaNumber").toString();
		this.adapter.items.remove(position);
		this.adapter.notifyDataSetChanged();
		
		// 开启新线程从服务器删除设备
		new Thread(adapter.deleteTask).start();
	}
}
