/*
 * Asks the server, on a worker thread, to send a verification code to the user's phone. The
 * trimmed phone number is the uid and the HMAC input for the token. It reports -1 for no response,
 * 0 for OK and 1 for any other status.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SendCodeRunnable implements Runnable {
    
    SendCodeRunnable(final InitDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Trimming first keeps stray whitespace out of both the uid and the signed value, so the
        // two match.
        String phoneNum = UserInfoBean.getInstance().getPhoneNumber().trim();
        String expected = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", phoneNum);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", phoneNum);
        params.put("token", expected);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(
                activity.context, "getCode.do", params);
        if (jsonBean == null) {
            // Network error
            activity.handler.sendEmptyMessage(-1);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
            
            // The countdown runs separately in CountdownRunnable; this only reports the send
            // result.
            activity.handler.sendEmptyMessage(0);
        }
        else {
            activity.handler.sendEmptyMessage(1);
        }
    }
    
    final InitDeviceActivity activity;

}
