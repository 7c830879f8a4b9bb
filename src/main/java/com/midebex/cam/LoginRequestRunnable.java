/*
 * Sends the login request on a worker thread and turns the server's reply into a MainHandler
 * message. It signs the user name and password, posts them with client details to login.do, and on
 * an OK status copies server endpoints, user details, verification data and the alarm flag into
 * shared state. It then picks between normal continuation and a forced update. Every other outcome
 * ends in a message that MainHandler routes back to the login screen.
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

class LoginRequestRunnable implements Runnable {
    final MainActivity activity;

    LoginRequestRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        // The token is a hex HMAC over the user name joined directly to the password, and it is
        // sent with them as the token parameter.
        String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", this.activity.userName + this.activity.password);
        Map<String, String> params = new HashMap<String, String>();
        // On one particular Wi-Fi SSID the request carries an extra test parameter; on any other
        // network it is left out.
        if(AppConfig.getWifiSsid(this.activity.context).equals("solrinor_Network")) {
            params.put("test", "android");
        }

        params.put("uid", this.activity.userName);
        params.put("psd", this.activity.password);
        params.put("version", this.activity.versionName);
        params.put("client", "android");
        params.put("pcode", "commando");
        params.put("page", "1");
        params.put("size", "1000");
        params.put("token", token);
        SolrinorJsonBean response = ServerApi.sendRequest(this.activity.context, "login.do", params);
        if(response == null) {
            // When there is no response at all (null), message -1 is posted after a two-second
            // delay.
            this.activity.handler.sendEmptyMessageDelayed(-1, 2000);
        }
        else {
            // Device and notice lists are stored before the status is checked, so they are kept
            // even when the status is not OK.
            this.activity.deviceList = response.getResult();
            this.activity.noticeList = response.getNotice();
            // Status strings are trimmed and compared case-insensitively, so " ok " counts as OK.
            if(response.getStatus().trim().equalsIgnoreCase("OK")) {
                this.activity.serverInfo = response.getServerBean();
                UserJsonBean userJson = response.getUserInfo();
                VerifyJsonBean verify = response.getVerify();
                VersionBean version = response.getVersion();
                String alarmStatus = response.getAlarmStatus();
                if(this.activity.serverInfo != null) {
                    AppLog.info(MainActivity.TAG, "检测IP地址:" + this.activity.serverInfo.getFirstDetectionIP());
                    // The NAT detection settings are static fields of NatChecker, so they hold for
                    // the whole process until the next login overwrites them.
                    NatChecker.serverIp = this.activity.serverInfo.getFirstDetectionIP();
                    NatChecker.tcpPort = this.activity.serverInfo.getFirstDetectionPortTcp();
                    NatChecker.serverPort = this.activity.serverInfo.getFirstDetectionPortUdp();
                    NatChecker.secondaryServerIp = this.activity.serverInfo.getSecondDetectionIP();
                    NatChecker.secondaryServerPort = this.activity.serverInfo.getSecondDetectionPortUdp();
                    this.activity.userInfo.setCL_server_ip(this.activity.serverInfo.getLinkIP());
                    this.activity.userInfo.setCL_server_tcp_port(this.activity.serverInfo.getLinkPort());
                    this.activity.userInfo.setZZ_server_ip(this.activity.serverInfo.getDefTranIP());
                    this.activity.userInfo.setZZ_server_tcp_port(this.activity.serverInfo.getDefTranPortTcp());
                    this.activity.userInfo.setZZ_server_udp_port(this.activity.serverInfo.getDefTranPortUdp());
                }

                if(userJson != null) {
                    this.activity.userInfo.setPhoneNumber(userJson.getUid());
                    this.activity.userInfo.setSecurityQuestionBeanList(userJson.getQuestion());
                }

                if(verify != null) {
                    this.activity.userInfo.setVerify(verify);
                    if(verify.getVerifyList() != null) {
                        int verifyCount = verify.getVerifyList().size();
                        // A list larger than last time raises the new-notice flag. With a stored
                        // count of 3 and a new size of 5, the flag is set and 5 is stored; a drop
                        // to 2 only stores 2.
                        if(verifyCount > AppConfig.verifyCount) {
                            AppConfig.isNewNotice = true;
                        }

                        AppConfig.verifyCount = verifyCount;
                    }
                }

                if((alarmStatus != null) && (alarmStatus.equals("1"))) {
                    UserInfoBean.getInstance().setHave_new_alarmMessage(true);
                }

                // Only an update status of exactly 1 takes the forced-update path. A missing
                // version block or any other value goes on with message 0 after 10 ms.
                if((version == null) || (version.getUpdateStatus() != 1)) {
                    this.activity.handler.sendEmptyMessageDelayed(0, 10);
                }
                else {
                    this.activity.handler.sendEmptyMessage(R.id.FORCED_UPDATING);
                }
            }
            else if(response.getStatus().trim().equalsIgnoreCase("ERROR")) {
                // ERROR and any unrecognised status are posted after a two-second delay, NOUSR at
                // once. All three end in MainHandler's return-to-login branch.
                this.activity.handler.sendEmptyMessageDelayed(1, 2000);
            }
            else if(response.getStatus().trim().equalsIgnoreCase("NOUSR")) {
                this.activity.handler.sendEmptyMessage(2);
                AppLog.info(MainActivity.TAG, "用户不存在");
            }
            else {
                this.activity.handler.sendEmptyMessageDelayed(3, 2000);
            }
        }
    }
}
