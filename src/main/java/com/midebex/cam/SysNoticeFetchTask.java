/*
 * Fetches the current user's system notices from the server off the UI thread. It reports the
 * outcome to the activity's handler as one of the codes SysMessageHandler handles: -1, SYSMESS_OK,
 * SYSMESS_ERROR or SYSMESS_NOUSR.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class SysNoticeFetchTask implements Runnable {

    final SysMessageActivity activity;

    SysNoticeFetchTask(SysMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String uid = UserInfoBean.getInstance().getUserID();

        // The token is a hex HMAC of the user id under a fixed key and is sent along with that id.
        String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", uid);

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("type", "sys");
        params.put("token", token);

        SolrinorJsonBean bean = ServerApi.sendRequest(activity.getBaseContext(), "getNotice.do", params);
        if (bean == null) {
            // A null bean is reported as -1, and SysMessageHandler shows the network toast for it.
            activity.handler.sendEmptyMessage(-1);
        } else {
            // Statuses are trimmed and compared ignoring case, so " ok " counts as OK, and any
            // status other than OK or ERROR is treated as a missing account.
            if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
                // 成功
                activity.noticeBeans = bean.getNotice();
                // The notices are stored on both the activity and the user singleton before OK is
                // posted, so they are in place when the handler rebuilds the list.
                UserInfoBean.getInstance().setNoticeBeanList(activity.noticeBeans);
                activity.handler.sendEmptyMessage(R.id.SYSMESS_OK);
            } else if (bean.getStatus().trim().equalsIgnoreCase("ERROR")) {
                activity.handler.sendEmptyMessage(R.id.SYSMESS_ERROR);
            } else {
                // 帐号不存在
                activity.handler.sendEmptyMessage(R.id.SYSMESS_NOUSR);
            }
        }
    }

}
