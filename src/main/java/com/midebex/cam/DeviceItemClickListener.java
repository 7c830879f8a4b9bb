/*
 * Opens live view for a tapped demo device. Offline devices get an alert and nothing else. For
 * others, the device's sid, name and version are stored in the shared UserInfoBean, and
 * ControlActivity is started with that bean, the server info and the current scroll position. The
 * activity then dismisses its loading dialog and finishes.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class DeviceItemClickListener implements AdapterView.OnItemClickListener{
    
    final DemonstrationActivity activity;
    
    DeviceItemClickListener(DemonstrationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Each row is a HashMap of strings read under the keys seriaNumber, deviceName,
        // deviceStatus and devVer, spelled exactly so. deviceStatus must be non-null for the
        // comparison below.
        HashMap<String, String> map = (HashMap<String, String>) DemonstrationActivity.deviceListView.
                getItemAtPosition(position);

        String strSid = map.get("seriaNumber");
        String deviceName = map.get("deviceName");
        String devStatus = map.get("deviceStatus");
        // Offline is detected by comparing the row's displayed status text with offlineText, so
        // both must be built from the same string.
        if (devStatus.equals(activity.offlineText)) {
                activity.showAlert(activity.getResources().getString(R.string.normal_dev_offline),
                                R.drawable.error, 2000, 8);
                return;
        }
        AppLog.info(DemonstrationActivity.LOG_TAG, "strSid================" + strSid);
        UserInfoBean userInfoBean = UserInfoBean.getInstance();
        String devVersion = map.get("devVer");
        userInfoBean.setVersion(devVersion);
        userInfoBean.setDevSid(strSid);
        userInfoBean.setDevName(deviceName);

        Intent intent = new Intent();
        intent.setClass(activity, ControlActivity.class);

        activity.itemIndex = DemonstrationActivity.deviceListView.getFirstVisiblePosition();
        // The first child's top in pixels, or 0 when the list has no children. Together with
        // itemIndex it is passed as extras so the scroll position can be restored.
        View v = DemonstrationActivity.deviceListView.getChildAt(0);
        activity.itemTop = (v == null) ? 0 : v.getTop();

        Bundle bundle = new Bundle();
        bundle.putInt("itemIndex", activity.itemIndex);
        bundle.putInt("itemTop", activity.itemTop);
        bundle.putSerializable("userInfoBean", userInfoBean);
        bundle.putBoolean("isLogin", AppConfig.isLogin);
        bundle.putSerializable("serverInfoBean", activity.serverInfo);
        bundle.putBoolean("isPublicAccount", true);
        intent.putExtras(bundle);

        activity.startActivity(intent);

        MobclickAgent.onEvent(activity.activityContext, "current");

        // The dialog is dismissed before finish so that its window does not outlive the finishing
        // activity.
        if (activity != null && !activity.isFinishing()) {
                if (DemonstrationActivity.loadingDialog != null && DemonstrationActivity.loadingDialog.isShowing()) {
                        DemonstrationActivity.loadingDialog.dismiss();
                }
        }

        activity.finish();
    }
}
