/*
 * Asks the server, through setOffLine.do, to set a device's status to "on" at the chosen quality.
 * It takes the user MAC and id from the UserInfoBean singleton and the device sid and definition
 * from the activity. The request runs inline in run, so the thread that runs it blocks. The reply
 * status becomes a message code posted to the activity's delayHandler.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class DeviceOfflineStatusTask implements Runnable{

    final DeviceOfflineStorageActivity activity;

    DeviceOfflineStatusTask(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    @Override
    public void run() {

        String uMac = UserInfoBean.getInstance().getUMac();
        String uid = UserInfoBean.getInstance().getUserID();

        // The token is an HMAC of the sid followed by the status sent below, e.g. sid "A1" signs
        // "A1on".
        String token = Sha1Util.hmacHex("TOKEN_SECRET_KEY",activity.deviceSid+"on");

        Map<String, String> params = new HashMap<String, String>();

        // test=android is added only when the current Wi-Fi SSID equals that exact name.
        if(AppConfig.getWifiSsid(activity.activityContext).equals("solrinor_Network"))
        {
            params.put("test", "android");
        }

        params.put("umac", uMac);
        params.put("sid", activity.deviceSid);
        params.put("uid", uid);
        params.put("status", "on");
        // The mode listeners set definition to 1, 2 or 3, and it is sent as text, e.g. "3" after
        // choosing HD.
        params.put("quality", activity.definition+"");
        params.put("token", token);

        SolrinorJsonBean bean = ServerApi.sendRequest(activity.activityContext, "setOffLine.do", params);
        // Statuses are trimmed and compared ignoring case, so " ok" counts as OK. OFFLINE maps to
        // code 2, and any unknown status is treated like ERROR.
        if(bean == null){
            activity.delayHandler.sendEmptyMessage(R.id.OFFLINE_FAIL);
        }else if(bean.getStatus().trim().equalsIgnoreCase("OK")){
            activity.delayHandler.sendEmptyMessage(R.id.OFFLINE_OK);
        }else if(bean.getStatus().trim().equalsIgnoreCase("ERROR")){
            activity.delayHandler.sendEmptyMessage(R.id.OFFLINE_ERROR);
        }else if(bean.getStatus().trim().equalsIgnoreCase("NOSDCARD")){
            activity.delayHandler.sendEmptyMessage(R.id.OFFLINE_NOSDCARD);
        }else if(bean.getStatus().trim().equalsIgnoreCase("OFFLINE")){
            activity.delayHandler.sendEmptyMessage(2);
        }else{
            activity.delayHandler.sendEmptyMessage(R.id.OFFLINE_ERROR);
        }
    }
	
}
