/*
 * Sends newNickname to changeUserName.do for the current user and reports to the activity's
 * handler: -1 for no reply, 0 for OK and 1 for any other status. The request runs inline in run,
 * so the thread that runs it blocks.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class NicknameSaveTask implements Runnable {

    final EditAccountActivity activity;

    NicknameSaveTask(EditAccountActivity editAccountActivity) {
        this.activity = editAccountActivity;
    }

    @Override
    public void run() {
        String uid = UserInfoBean.getInstance().getUserID();

        // The token signs the user id alone.
        String token = Sha1Util.hmacHex("TOKEN_SECRET_KEY",uid);

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", uid);
        params.put("name", activity.newNickname);
        params.put("token", token);

        SolrinorJsonBean bean = ServerApi.sendRequest(activity.context,
				"changeUserName.do", params);

        if (bean == null) {
            activity.handler.sendEmptyMessage(-1);
        } else if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
            activity.handler.sendEmptyMessage(0);
            UserInfoBean.getInstance().setNickName(activity.newNickname);
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
