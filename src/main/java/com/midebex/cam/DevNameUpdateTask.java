/*
 * Sends the pending device name to devName.do on a background thread and reports back through the
 * activity's handler. The token is an HMAC over the device sid only, and a test parameter is added
 * when the current Wi-Fi SSID equals a fixed network name. A null response posts -1, an OK status
 * posts 0, where the handler commits the name, and any other status posts 1.
 */
package com.midebex.cam;

import android.util.Log;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class DevNameUpdateTask implements Runnable {
    final EditDevInfoActivity activity;
    DevNameUpdateTask(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

	public void run() {
        String token = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",
                this.activity.sid);
        // If encoding throws, this stays empty and an empty name is sent.
        String str1 = "";
        try {
            str1 = URLEncoder.encode(this.activity.pendingTag, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i(EditDevInfoActivity.TAG, "+=====" + this.activity.pendingTag);
        Map<String, String> localHashMap = new HashMap<String, String>();
        String wifiSsid = AppConfig.getWifiSsid(activity.context);
        if (wifiSsid.equals("solrinor_Network")) {
            localHashMap.put("test", "android");
        }
        localHashMap.put("sid", this.activity.sid);
        localHashMap.put("name", str1);
        localHashMap.put("token", token);
        SolrinorJsonBean localSolrinorJsonBean = ServerApi.sendRequest(this.activity.context, "devName.do", localHashMap);
        if (localSolrinorJsonBean == null) {
            this.activity.handler.sendEmptyMessage(-1);
        } else {
            if (localSolrinorJsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
                this.activity.handler.sendEmptyMessage(0);
            } else{
            	this.activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
