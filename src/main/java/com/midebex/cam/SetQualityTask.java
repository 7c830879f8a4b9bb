/*
 * Sends the chosen recording quality for the video settings screen's device and reports the result
 * to the activity's handler. Success posts code 4 with the quality string as the message object so
 * the handler can store it. The error codes -1, 1, 2 and 3 mean the same as in the local-store
 * request, and an unlisted status posts nothing.
 */
package com.midebex.cam;

import android.os.Message;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SetQualityTask implements Runnable {
    final VideoSetActivity activity;
    private final String quality;

    SetQualityTask(VideoSetActivity videoSetActivity, String quality) {
        activity = videoSetActivity;
        this.quality = quality;
    }

    @Override
    public void run() {
        String uMac = UserInfoBean.getInstance().getUMac();
        // Unlike the local-store request, the token signs sid followed by uMac, so sid "7" with
        // uMac "ab" signs "7ab"; the quality is not signed.
        String token = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", activity.sid + uMac);
        Map<String, String> params = new HashMap<String, String>();
        if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network"))
            params.put("test", "android");
        params.put("umac", uMac);
        params.put("sid", activity.sid);
        params.put("quality", quality);
        params.put("token", token);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(activity.context,
                "setLocalStoreQuality.do", params);
        if (jsonBean == null) {
            activity.handler.sendEmptyMessage(-1);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {// 设置成功
            // obtainMessage takes a pooled Message already targeted at this handler. what 4 marks
            // success and obj carries the applied quality.
            Message msg = activity.handler.obtainMessage();
            msg.what = 4;
            msg.obj = quality;
            activity.handler.sendMessage(msg);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {// 服务器异常
            activity.handler.sendEmptyMessage(1);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("OFFLINE")) {// 设备离线
            activity.handler.sendEmptyMessage(2);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("NODEV")) {// 设备不存在
            activity.handler.sendEmptyMessage(3);
        }
    }
}
