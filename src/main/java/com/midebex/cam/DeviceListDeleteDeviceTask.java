/*
 * Runs off the UI thread and asks the server's deleteDev.do endpoint to remove one device for the
 * current user. It reports the result to DeviceListActivity's handler as a message id. It reads
 * cachedSid and cachedString from the activity, so the caller must set both before the thread
 * starts. The request carries the user id, serial, password and a token derived from them.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes device cachedSid for the current user, using cachedString as the password.
 */
class DeviceListDeleteDeviceTask implements Runnable {
    
    
    final DeviceListActivity activity;
    
    DeviceListDeleteDeviceTask(DeviceListActivity activity0){
        activity = activity0;
    }

    @Override
    public void run() {
        String userId = UserInfoBean.getInstance().getUserID();
        // Token input is the user id followed by the sid, the reverse of PlayBackListLoader's
        // order.
        String uid = userId + activity.cachedSid;
        // The token is Sha1Util.hmacHex of the uid+sid string with a fixed key, sent as the token
        // parameter beside the plain uid and sid.
        String token = Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", uid);
        String wifiName = com.solrinor.util.AppConfig.getWifiSsid(DeviceListActivity.parentContext);
        Map<String, String> paramsMap = new HashMap<String, String>();
        // A test=android flag is added only when the phone's Wi-Fi SSID is exactly "demo_Network";
        // otherwise the map holds just uid, sid, psd and token.
        if(wifiName.equals("demo_Network")){
            paramsMap.put("test", "android");
        }
        paramsMap.put("uid", userId);
        paramsMap.put("sid", activity.cachedSid);
        paramsMap.put("psd", activity.cachedString);
        paramsMap.put("token", token);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(DeviceListActivity.parentContext, "deleteDev.do", paramsMap);
        // A null response posts -1 at once, with no delay.
        if (jsonBean == null) {
            activity.handler.sendEmptyMessage(-1);
            AppLog.error(DeviceListActivity.TAG, "摄像头删除网络异常");
        }
        else {
            // Each status is trimmed and compared case-insensitively, so " ok " also counts as
            // success.
            if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
                activity.handler.sendEmptyMessage(R.id.DELDEV_SUCCESS);
                AppLog.info(DeviceListActivity.TAG, "摄像头删除成功");
            }
            else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERRORPSD")) {
                activity.handler.sendEmptyMessage(R.id.DELDEV_ERRORPSD);
            }
            else if(jsonBean.getStatus().trim().equalsIgnoreCase("NODEV")){
                // A device the server no longer knows gets the same success message as a real
                // deletion, so the activity handles both alike.
                activity.handler.sendEmptyMessage(R.id.DELDEV_SUCCESS);
                AppLog.info(DeviceListActivity.TAG, "摄像头不存在，从列表移除。提示用户删除成功");
            }
            else {
                // Any status other than OK, ERRORPSD or NODEV ends as DELDEV_FAIL.
                activity.handler.sendEmptyMessage(R.id.DELDEV_FAIL);
                AppLog.info(DeviceListActivity.TAG, "摄像头删除失败");
            }
        }
    }
    
}
