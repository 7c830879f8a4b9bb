/*
 * Sends the remark draft to devRemark.do on a background thread, signed with an HMAC over the
 * device sid, and reports through the activity's handler. It adds the same Wi-Fi test parameter as
 * the name task and URL-encodes the draft as UTF-8. A null response posts -1, OK posts 2, where
 * the handler commits the remark, and any other status posts 3.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class DevRemarkUpdateTask implements Runnable {
    final EditDevInfoActivity activity;
    DevRemarkUpdateTask(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

    public void run() {
       
        String token = Sha1Util.hmacHex("YOUR_TOKEN_SECRET",this.activity.sid);
        // Stays empty if encoding throws.
        String remark = "";
        try {
        	remark = URLEncoder.encode(this.activity.remarkDraft, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> localHashMap = new HashMap<String, String>();
        String wifiSsid = AppConfig.getWifiSsid(activity.context);
        if (wifiSsid.equals("solrinor_Network")) {
            localHashMap.put("test", "android");
        }
        localHashMap.put("sid", this.activity.sid);
        localHashMap.put("remark", remark);
        localHashMap.put("token", token);
        SolrinorJsonBean localSolrinorJsonBean = ServerApi.sendRequest(this.activity.context, "devRemark.do", localHashMap);
        if (localSolrinorJsonBean == null) {
            this.activity.handler.sendEmptyMessage(-1);
            
        } else {
            if (localSolrinorJsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
            	 this.activity.handler.sendEmptyMessage(2);
            } else{
            	 this.activity.handler.sendEmptyMessage(3);
            }
        }
    }
}
