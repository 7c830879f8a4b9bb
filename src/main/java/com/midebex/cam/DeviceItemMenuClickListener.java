package com.midebex.cam;

import android.view.View;

import java.util.Map;

/**
 * The row's settings button: opens the settings of the device at the given adapter position.
 */
class DeviceItemMenuClickListener implements View.OnClickListener {
	
	final DeviceListActivity.DeviceListAdapter adapter;
    private final int position;

	DeviceItemMenuClickListener(DeviceListActivity.DeviceListAdapter deviceListAdapter, int position) {
		this.adapter = deviceListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position was fixed when the listener was created, so it must still match dataList.
		Map<String, Object> dataMap = (Map<String, Object>) adapter.dataList.get(position);
        adapter.activity.openDeviceInfo(dataMap, position);
	}

}
