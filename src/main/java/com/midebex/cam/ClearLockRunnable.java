/*
 * Asks the server, off the UI thread, to clear the lock pattern for the current device and user.
 * It signs the request with an HMAC over device sid plus user id. It then reports to the setup
 * activity's handler: -1 for no response, CLEAR_LOCK_OK for status OK, and CLEAR_LOCK_ERROR for
 * any other status.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class ClearLockRunnable implements Runnable {
    
    ClearLockRunnable(final LockSetupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        String sid = UserInfoBean.getInstance().getDevSid();
        String userId = UserInfoBean.getInstance().getUserID();
        String expected = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", sid
                + userId);
        Map<String, String> params = new HashMap<String, String>();
        
        // On one specific Wi-Fi network the request also carries a test flag.
        if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network")) {
            params.put("test", "android");
        }
        
        params.put("sid", sid);
        params.put("uid", userId);
        params.put("token", expected);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(
                activity.context, "clearLock.do", params);
        if (jsonBean == null) {
            // Network error
            activity.handler.sendEmptyMessage(-1);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
            // The status is trimmed and compared ignoring case, so " ok " also counts as success.
            activity.handler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);
        }
        else {
            activity.handler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
        }
    }
    
    final LockSetupActivity activity;

}
