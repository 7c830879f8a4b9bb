/*
 * Sends a chosen lock password to the server for the lock activity's device and user. The request
 * is signed with an HMAC over sid plus user id. Context comes from the static
 * LockActivity.currentActivity, while sid, userId and pendingValue come from the instance passed
 * in.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SetLockPasswordRunnable implements Runnable {
    
    SetLockPasswordRunnable(final LockActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        String expected = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",
                activity.sid + activity.userId);
        Map<String, String> params = new HashMap<String, String>();
        
        // On one specific Wi-Fi network the request also carries a test flag.
        if (AppConfig.getWifiSsid(LockActivity.currentActivity).equals("solrinor_Network")) {
            params.put("test", "android");
        }
        
        params.put("sid", activity.sid);
        params.put("uid", activity.userId);
        params.put("token", expected);
        params.put("type", "set");
        // pendingValue is sent as held; this task does not transform it.
        params.put("psd", activity.pendingValue);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(
                LockActivity.currentActivity, "setLockPsd.do", params);
        // Posts -1 for no response, 0 for OK, 1 for ERROR and 2 for ERRORPSD. Statuses are trimmed
        // and matched ignoring case, and any other status posts no message.
        if (jsonBean == null) {
            // Network error
            activity.handler.sendEmptyMessage(-1);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
            activity.handler.sendEmptyMessage(0);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
            activity.handler.sendEmptyMessage(1);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERRORPSD")) {
            activity.handler.sendEmptyMessage(2);
        }
    }
    
    final LockActivity activity;

}
