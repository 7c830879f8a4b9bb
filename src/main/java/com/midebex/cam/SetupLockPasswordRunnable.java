/*
 * Saves the pattern drawn in lock setup to the server for the session's device and user. The
 * request is signed with an HMAC over sessionId plus loginUserId. The result goes to
 * LockSetupHandler, whose step logic decides what changes.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SetupLockPasswordRunnable implements Runnable {
    
    SetupLockPasswordRunnable(final LockSetupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        String expected = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",
                activity.sessionId + activity.loginUserId);
        Map<String, String> params = new HashMap<String, String>();
        
        // On one specific Wi-Fi network the request also carries a test flag.
        if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
            params.put("test", "android");
        }
        
        params.put("sid", activity.sessionId);
        params.put("uid", activity.loginUserId);
        params.put("token", expected);
        params.put("type", "set");
        // currentLock is sent before LockSetupHandler's success case replaces it with its HMAC, so
        // this task must finish before that field changes.
        params.put("psd", activity.currentLock);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(
                activity.context, "setLockPsd.do", params);
        // Posts -1 for no response, 0 for OK, 1 for ERROR and 2 for ERRORPSD; any other status
        // posts no message and leaves the loading dialog up.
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
    
    final LockSetupActivity activity;

}
