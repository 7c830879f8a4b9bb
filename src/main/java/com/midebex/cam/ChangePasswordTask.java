/*
 * Sends a password change for the current user on a background thread and reports the result to
 * the edit-account activity's handler. The request carries the user id, the new and old passwords
 * and an HMAC token; a null response posts -1, an OK status posts 2, and any other status posts 3.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码线程
 */
class ChangePasswordTask implements Runnable {
    final EditAccountActivity activity;
    ChangePasswordTask(EditAccountActivity paramEditAccountActivity) {
        this.activity = paramEditAccountActivity;
    }

    public void run() {
        String str1 = UserInfoBean.getInstance().getUserID();
        // The token covers the user id followed by the new password, so uid 42 with password abc
        // hashes 42abc.
        String token = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", str1 + this.activity.newPassword);
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("uid", str1);
        localHashMap.put("psd", this.activity.newPassword);
        localHashMap.put("old", this.activity.oldPassword);
        localHashMap.put("token", token);
        SolrinorJsonBean localSolrinorJsonBean = ServerApi.sendRequest(activity.context, "changePassword.do", localHashMap);
        if (localSolrinorJsonBean == null) {
            this.activity.handler.sendEmptyMessage(-1);
        } else {
            // The status is null-checked and trimmed, so " ok " still counts as success.
            if (localSolrinorJsonBean.getStatus() != null && localSolrinorJsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
                this.activity.handler.sendEmptyMessage(2);
            } else{
            	this.activity.handler.sendEmptyMessage(3);
            }
        }
    }
}
