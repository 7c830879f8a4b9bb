/*
 * Decides what a tap on a device row does. It reads the row's map by position from the static
 * DeviceListActivity.deviceMapList. It stores the row's serial in the activity and the serial and
 * name in the UserInfoBean singleton. Then it takes one path: the add-device flow, an offline
 * alert, the live-limit dialog, or openControlActivity with the row map and position.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrinor.bean.UserInfoBean;

import java.util.Map;

/**
 * Handles a tap on a device row: no network, the add-device placeholder, offline, live-view limit,
 * or open controls.
 */
class DeviceListItemClickListener implements AdapterView.OnItemClickListener {

    final DeviceListActivity activity;
    
    DeviceListItemClickListener(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // With no network, only a toast is shown and no device state is changed.
        if(DeviceListActivity.networkUnavailable){
            Toast.makeText(DeviceListActivity.parentContext, R.string.dev_list_network_no_connection, Toast.LENGTH_SHORT).show();
        } else {
            // 打开选中设备的控制界面
            Map deviceInfo = (Map) DeviceListActivity.deviceMapList.get(position);
            // init and lock are read here but only compared in the online branch below.
            String init = (String) deviceInfo.get("init");
            String lock = (String) deviceInfo.get("lock");
            // cachedSid and the UserInfoBean device fields are set before branching, so they
            // change even when the device is not opened.
            activity.cachedSid = (String) deviceInfo.get("seriaNumber");
            String devStatus = (String) deviceInfo.get("deviceStatus");
            String devName1 = (String) deviceInfo.get("deviceName");
            UserInfoBean.getInstance().setDevSid(activity.cachedSid);
            UserInfoBean.getInstance().setDevName(devName1);
            // A row whose serial equals the add-device label is the placeholder entry and starts
            // the add flow.
            if (activity.cachedSid.equals(activity.getResources().getString(R.string.dev_list_add_devcie))) {
                activity.onAddDeviceClicked();
            }
            else {
                // Offline is found by comparing the row's status text with the activity's
                // offlineText, so rows must store that same display string.
                if (devStatus.equals(activity.offlineText)) {
                    // Shows the activity's devOfflineText alert; the device is not opened.
                    activity.showAlertBar(activity.devOfflineText, R.drawable.error, 1500L, 8);
                }
                else {
                    // init "0" with lock "1" shows the live-limit dialog instead of opening the
                    // device. Null init or lock would throw here.
                    if (init.equals("0") && lock.equals("1")) {
                        // This dialog only informs; nothing is opened and no task starts.
                        activity.showConfirmDialog(DeviceListActivity.parentContext,
                                activity.getResources().getString(R.string.dialog_tip),
                                activity.getResources().getString(R.string.dev_list_live_limit),
                                activity.getResources().getString(R.string.dialog_know), "info");
                    } else {
                        // By here the network is up, the row is a real device, it is online and
                        // not limited.
                        activity.openControlActivity(deviceInfo, position);
                    }
                }
            }
        }
    }
    
}
