/*
 * Performs the login request and reports the outcome as a message code to the login activity's
 * handler. It signs user name plus password into a token, sends them with client details to the
 * login endpoint, and copies devices and notices from any reply onto the activity. On an OK status
 * it also writes server addresses into NatChecker's static fields and user, verify and alarm data
 * into the user beans, then posts 0 or the forced-update id. Otherwise it posts 3 for a wrong
 * password, 2 for no user, 1 for any other status and -1 for no reply.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.bean.UserJsonBean;
import com.solrinor.bean.VerifyJsonBean;
import com.solrinor.bean.VersionBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NatChecker;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

/*
* 登陆请求。
* */
class LoginTask implements Runnable {

    final UserLoginActivity activity;

    // 登陆请求
    LoginTask(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public void run() {
        // The token is an HMAC hex digest of the user name followed by the password; user "a" with
        // password "b" signs "ab".
        String token = Sha1Util.hmacHex("YOUR_TOKEN_SECRET", activity.userName + activity.password);
        Map<String, String> params = new HashMap<String, String>();
        // The test parameter is added only when the current Wi-Fi SSID equals a fixed network
        // name. The SSID must not be null, since equals is called on it.
        if (AppConfig.getWifiSsid(activity.context).equals("solrinor_Network"))
            params.put("test", "android");
        params.put("uid", activity.userName);
        params.put("psd", activity.password);
        params.put("version", activity.versionName);
        params.put("client", "android");
        params.put("pcode", "commando");
        params.put("page", "1");
        params.put("size", "1000");
        params.put("token", token);
        SolrinorJsonBean jsonBeanResult = ServerApi.sendRequest(activity.context, "login.do", params);
        if (jsonBeanResult == null) {// 网络异常
            activity.handler.sendEmptyMessage(-1);

        } else {
            // Devices and notices are stored even for a failed status; the handler's finish step
            // later copies them into the user bean.
            activity.devices = jsonBeanResult.getResult();
            activity.notices = jsonBeanResult.getNotice();
            jsonBeanResult.getResult();
            // The status is trimmed and compared ignoring case, so a reply of " ok " also counts
            // as success.
            if (jsonBeanResult.getStatus().trim().equalsIgnoreCase("OK")) {// 登录成功

                activity.serverInfo = jsonBeanResult.getServerBean();
                UserJsonBean userJsonBean = jsonBeanResult.getUserInfo();
                VerifyJsonBean verifyJsonBean = jsonBeanResult.getVerify();
                VersionBean versionBean = jsonBeanResult.getVersion();
                String hasAlarmMessage = jsonBeanResult.getAlarmStatus();

                // Without server info, the NatChecker fields and the relay address keep whatever
                // values they held before.
                if (activity.serverInfo != null) {
                    AppLog.log(UserLoginActivity.TAG, "检测IP地址:" + activity.serverInfo.getFirstDetectionIP());
                    NatChecker.serverIp = activity.serverInfo.getFirstDetectionIP();
                    NatChecker.tcpPort = activity.serverInfo.getFirstDetectionPortTcp();
                    NatChecker.serverPort = activity.serverInfo.getFirstDetectionPortUdp();
                    NatChecker.secondaryServerIp = activity.serverInfo.getSecondDetectionIP();
                    NatChecker.secondaryServerPort = activity.serverInfo.getSecondDetectionPortUdp();
                    activity.userInfoBean.setZZ_server_ip(activity.serverInfo.getDefTranIP());
                    activity.userInfoBean.setZZ_server_tcp_port(activity.serverInfo.getDefTranPortTcp());
                    activity.userInfoBean.setZZ_server_udp_port(activity.serverInfo.getDefTranPortUdp());
                }
                if (userJsonBean != null) {
                    activity.userInfoBean.setPhoneNumber(userJsonBean.getUid());
                    activity.userInfoBean.setSecurityQuestionBeanList(userJsonBean.getQuestion());
                }
                if (verifyJsonBean != null) {
                    activity.userInfoBean.setVerify(verifyJsonBean);
                    if (verifyJsonBean.getVerifyList() != null) {
                        int verifcounter = verifyJsonBean.getVerifyList().size();
                        // A verify list longer than the count kept from the previous login raises
                        // the new-notice flag. With a stored count of 2 and 3 entries now, the
                        // flag is set and 3 is stored.
                        if (verifcounter > AppConfig.verifyCount) {
                            AppConfig.isNewNotice = true;
                        }
                        AppConfig.verifyCount = verifcounter;
                    }
                }
                // Only the exact string "1" marks a new alarm message; this code never clears the
                // flag.
                if (hasAlarmMessage != null && hasAlarmMessage.equals("1")) {
                    UserInfoBean.getInstance().setHave_new_alarmMessage(true);
                }
                //检测是否新版本，强制更新
                if (versionBean != null && versionBean.getUpdateStatus() == 1) {
                    activity.handler.sendEmptyMessage(R.id.FORCED_UPDATING);
                } else {
                    activity.handler.sendEmptyMessage(0);
                }
            } else if (jsonBeanResult.getStatus().trim().equalsIgnoreCase("ERRORPSD")) {// 密码错误
                activity.handler.sendEmptyMessage(3);
            } else if (jsonBeanResult.getStatus().trim().equalsIgnoreCase("NOUSR")) {// 用户不存在
                activity.handler.sendEmptyMessage(2);
            } else {// 服务器异常
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
