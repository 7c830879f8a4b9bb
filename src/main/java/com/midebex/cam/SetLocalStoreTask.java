/*
 * Sends the local-storage on or off request for the video settings screen's device and maps the
 * reply to handler codes. No reply gives -1, OK gives 0, ERROR 1, OFFLINE 2 and NODEV 3. The
 * request carries the shared user bean's uMac.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

// 设置本地存储
class SetLocalStoreTask implements Runnable {
    final VideoSetActivity activity;
    private final String status;

    SetLocalStoreTask(VideoSetActivity videoSetActivity, String status) {
        activity = videoSetActivity;
        this.status = status;
    }

    @Override
    public void run() {
        String uMac = UserInfoBean.getInstance().getUMac();
        // The token signs the sid followed by the status text; sid "7" with status "on" signs
        // "7on".
        String token = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", activity.sid + status);
        Map<String, String> params = new HashMap<String, String>();
        if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network"))
            params.put("test", "android");
        params.put("umac", uMac);
        params.put("sid", activity.sid);
        params.put("status", status);
        params.put("token", token);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(activity.context, "setLocalStore.do",
                params);
        // A reply whose status matches none of the four listed posts no message.
        if (jsonBean == null) {
            activity.handler.sendEmptyMessage(-1);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {// 设置成功
            activity.handler.sendEmptyMessage(0);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {// 服务器异常
            activity.handler.sendEmptyMessage(1);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("OFFLINE")) {// 设备离线
            activity.handler.sendEmptyMessage(2);
        } else if (jsonBean.getStatus().trim().equalsIgnoreCase("NODEV")) {// 设备不存在
            activity.handler.sendEmptyMessage(3);
        }
    }
}
