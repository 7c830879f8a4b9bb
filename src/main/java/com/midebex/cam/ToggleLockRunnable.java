/*
 * Tells the server to switch the device lock on or off to match the switch state already set on
 * LockSetupActivity. LockSetupHandler then confirms the new state or toggles the switch back.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class ToggleLockRunnable implements Runnable {
    
    ToggleLockRunnable(final LockSetupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        String status = null;
        // The status string is fixed here, so later changes to switchOn do not alter the request.
        if (activity.switchOn) {
            status = "on";
        }
        else {
            status = "off";
        }
        // Unlike the other lock requests, the token signs sessionId plus the status rather than
        // the user id, so "on" and "off" produce different tokens.
        String expected = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",
                activity.sessionId + status);
        Map<String, String> params = new HashMap<String, String>();
        
        // On one specific Wi-Fi network the request also carries a test flag.
        if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
            params.put("test", "android");
        }
        
        params.put("sid", activity.sessionId);
        params.put("uid", activity.loginUserId);
        params.put("status", status);
        params.put("token", expected);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(
                activity.context, "setLock.do", params);
        // Posts -1 for no response, 0 for OK and 1 for ERROR; any other status posts nothing, so
        // the switch keeps its new position.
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
    }
    
    final LockSetupActivity activity;

}
