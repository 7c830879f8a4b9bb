/*
 * Registers this device's push registration ID with the server for the current user, then reports
 * the result through the activity's handler and a log line. It first waits, polling every three
 * seconds, until the push registrar returns a non-empty ID, so the run does not return before one
 * is available. The request carries a hex HMAC of the user ID as its token.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

class PushRegistrationTask implements Runnable {
    
    final DeviceListActivity activity;
    
    PushRegistrationTask(DeviceListActivity activity0){
        activity = activity0;
    }

    @Override
    public void run() {
        String uid = UserInfoBean.getInstance().getUserID();
        String token = Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", uid);
        String regId = UmengRegistrar.getRegistrationId(DeviceListActivity.parentContext);
        // Polling has no retry limit; an interrupt during the sleep is printed and polling goes
        // on.
        if (regId == null || regId.equals("")) {
            while (regId == null || regId.equals("")) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                regId = UmengRegistrar.getRegistrationId(DeviceListActivity.parentContext);
                AppLog.info(DeviceListActivity.TAG, "UMENG:device_token-->" + regId);
            }
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        String wifiName = com.solrinor.util.AppConfig.getWifiSsid(DeviceListActivity.parentContext);
        // Same SSID check as the device list request: only that network adds the test parameter.
        if(wifiName.equals("demo_Network")){
            paramsMap.put("test", "android");
        }
        paramsMap.put("uid", uid);
        paramsMap.put("action", "in");
        paramsMap.put("pid", regId);
        paramsMap.put("client", "android");
        paramsMap.put("type", "key");
        paramsMap.put("pcode", "examplecam");
        paramsMap.put("token", token);
        
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(DeviceListActivity.parentContext, "partnerCommitApn.do", paramsMap);
        // A null reply posts -1 immediately, unlike the device list loader, which delays it by 300
        // ms.
        if (jsonBean == null) {
            activity.handler.sendEmptyMessage(-1);
            AppLog.error(DeviceListActivity.TAG, "提交友盟推送APN，网络异常或服务器繁忙");
        } else {
            if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
                // APN提交成功
                activity.handler.sendEmptyMessage(R.id.COMMITAPN_OK);
                AppLog.info(DeviceListActivity.TAG, "提交APN成功");
            } else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
                // APN提交错误
                AppLog.error(DeviceListActivity.TAG, "提交APN错误");
                activity.handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
                
            } else if (jsonBean.getStatus().trim()
                    .equalsIgnoreCase("NOUSR")) {
                // 用户不存在
                activity.handler.sendEmptyMessage(R.id.COMMITAPN_NOUSR);
                AppLog.error(DeviceListActivity.TAG, "提交APN，用户不存在");
            } else {
                activity.handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
                AppLog.error(DeviceListActivity.TAG, "提交APN错误");
            }
        }
    }
    
}
