/*
 * A per-row click handler that the device list adapter builds with that row's position. It reads
 * the row's map from adapter.dataList and ends in one of three outcomes: an offline alert, a
 * live-limit dialog, or opening the device followed by a background sync.
 */
package com.midebex.cam;

import android.view.View;

import java.util.Map;

/**
 * Opens the tapped device unless it is offline or locked before initialisation.
 */
class VideoClickListener implements View.OnClickListener {
	
	final DeviceListActivity.DeviceListAdapter adapter;
    private final int position;

    VideoClickListener(DeviceListActivity.DeviceListAdapter deviceListAdapter, int position) {
		this.adapter = deviceListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is fixed when the listener is built, so the lookup returns whatever entry
		// sits at that index when the tap happens.
		Map<String, Object> dataMap = (Map<String, Object>) adapter.dataList.get(position);
        // for offline device
        if(((String)dataMap.get("deviceStatus")).equals(adapter.activity.offlineText))
        {
            // deviceStatus must equal the activity's offlineText exactly, so the status stored in
            // the map is the display string itself. The alert is given 1500 ms.
            adapter.activity.showAlertBar(adapter.activity.devOfflineText, R.drawable.error, 1500L, View.GONE);
            return;
        }
        
        String type = (String)dataMap.get("type");
        // The result is discarded; a type without "_" still yields element 0, and a null type is
        // swallowed by the empty catch.
        try{
        	String model = type.split("_")[0];
        } catch (Exception e){
        }
        
        // "init" and "lock" are read as Strings and equals is called on them, so every row map
        // must hold both keys.
        String initial = (String)dataMap.get("init");
        String lock = (String)dataMap.get("lock");
        String deviceName = (String)dataMap.get("deviceName");
        // The serial number is cached before the lock check, so even a blocked tap updates
        // cachedSid.
        adapter.activity.cachedSid = (String)dataMap.get("seriaNumber");
        // init "0" together with lock "1" blocks live viewing and shows an info dialog instead.
        if(initial.equals("0") && lock.equals("1"))
        {
        	adapter.activity.showConfirmDialog(adapter.context, adapter.activity.getResources().getString(R.string.dialog_tip), 
            		adapter.activity.getResources().getString(R.string.dev_list_live_limit), 
            		adapter.activity.getResources().getString(R.string.dialog_know), "info");
            return;
        }

        // The shared user info is pointed at this device before navigation, so the next screen
        // reads the sid and name set here.
        adapter.activity.userInfo.setDevSid(adapter.activity.cachedSid);
        adapter.activity.userInfo.setDevName(deviceName);
        adapter.activity.gotoDeviceActivity("");
        // Recorded after navigation starts; the video-list and delete handlers read this index
        // later.
        adapter.activity.lastClickedIndex = position;
		// Each successful tap starts a new thread for the same syncRunnable.
		new Thread(adapter.activity.syncRunnable).start();
	}

}
