/*
 * Runs a request asking the server to clear the lock on the current device, then reports the
 * outcome to ControlActivity's handler as a message code: -1 when no reply arrives, CLEAR_LOCK_OK
 * or CLEAR_LOCK_ERROR otherwise. The task and the activity share only that handler and the
 * UserInfoBean singleton, which supplies the device sid and user id.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class ClearLockTask implements Runnable{
    
    final ControlActivity activity;

    ClearLockTask(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {

            String devSid = UserInfoBean.getInstance().getDevSid();
            String userId = UserInfoBean.getInstance().getUserID();

            // The token is an HMAC hex of the device sid followed by the user id, the same two
            // values sent as the sid and uid parameters.
            String token = Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", devSid + userId);

            Map<String,String> params = new HashMap<String, String>();

            if (AppConfig.getWifiSsid(activity.context2).equals("office_Network")) {
                    params.put("test", "android");
            }

            params.put("sid", devSid);
            params.put("uid", userId);
            params.put("token", token);

            // A null bean means no usable reply. Otherwise the status is compared ignoring case
            // and surrounding spaces, so " ok " also counts as success.
            SolrinorJsonBean bean = ServerApi.sendRequest(activity.context2, "clearLock.do", params);

            if(bean == null) {
                    
                activity.handler.sendEmptyMessage(-1);
                    
            } else {
                    
                    if (bean.getStatus().trim().equalsIgnoreCase("OK")) {

                            activity.handler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);

                    } else {

                            activity.handler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
                    }
            }
    }

}
