package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Background task that resets the camera with the code the user entered, then opens the device
 * list (the main tabs) on success.
 */
class ResetCameraRunnable implements Runnable {
    
    ResetCameraRunnable(final InitDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        UserInfoBean userInfo = UserInfoBean.getInstance();
        String sid = userInfo.getDevSid();
        // The token covers sid followed by the code, in that order; changing either param without
        // this string breaks the match.
        String expected = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", sid
                + activity.code);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("code", activity.code);
        params.put("token", expected);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(
                activity.context, "reset.do", params);
        if (jsonBean == null) {
            // Network error
            activity.handler.sendEmptyMessage(-1);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
            // The toast is queued before the next activity starts; startActivity is called from
            // this worker thread, not the handler.
            activity.handler.sendEmptyMessage(2);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfoBean", userInfo);
            intent.putExtras(bundle);
            // The device list runs inside the main tabs (its Home tab), which replace the screens above.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(activity, MainTabActivity.class);
            activity.startActivity(intent);
        }
        else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
            activity.handler.sendEmptyMessage(3);
        }
        else {
            activity.handler.sendEmptyMessage(4);
        }
    }
    
    final InitDeviceActivity activity;

}
