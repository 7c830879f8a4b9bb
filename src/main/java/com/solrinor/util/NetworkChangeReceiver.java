/*
 * Reacts to connectivity broadcasts by reading the current network type and toggling the device
 * list's no-network bar.
 */
package com.solrinor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midebex.cam.DeviceListActivity;

/**
 * The device list's watch on the network: when the phone's connection comes or goes, the list
 * that registered this receiver shows or hides its "no network" bar.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts delivered to any other context, such as the application, are ignored.
		if (context instanceof DeviceListActivity) {
			DeviceListActivity list = (DeviceListActivity) context;
			// Type 0 also results from a value forced through NetworkTypeUtil.setNetworkType, so
			// forcing 0 shows the bar.
			if (NetworkTypeUtil.getNetworkType(context) == 0) {
				list.showNoNetwork();
			} else {
				list.hideNoNetwork();
			}
		}
	}
}
