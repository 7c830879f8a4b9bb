/*
 * Loads the public demo device list and reports to DemonstrationActivity's messageHandler: -1 when
 * no reply arrives, 0 on an OK status and 1 otherwise. On OK it also copies the detection server
 * addresses into static fields of NatChecker and the DefTran values into UserInfoBean, global
 * state shared with other code. pendingFlag is set at the start and cleared by the handler.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.ServerApi;
import com.solrinor.util.NatChecker;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class PublicDeviceListTask implements Runnable{
    
    final DemonstrationActivity activity;

    PublicDeviceListTask(DemonstrationActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.pendingFlag = true;

        // The token is an HMAC hex of the app version name followed by "android", the same two
        // values sent as the version and client parameters.
        String token = Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", activity.versionName
                + "android");

        Map<String, String> params = new HashMap<String, String>();
        params.put("version", activity.versionName);
        params.put("client", "android");
        params.put("token", token);

        SolrinorJsonBean bean = ServerApi.sendRequest(activity.activityContext,
                "public.do", params);

        if (bean == null) {
            activity.messageHandler.sendEmptyMessage(-1);
        } else {
            // The device list is stored, and published to UserInfoBean, before the status is
            // checked, so a non-OK reply still replaces it.
            activity.deviceList = bean.getResult();

            UserInfoBean userInfoBean = UserInfoBean.getInstance();
            userInfoBean.setDemoVideoInfoBeanList(activity.deviceList);

            if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
                activity.serverInfo = bean.getServerBean();

                // The first detection server supplies an IP plus TCP and UDP ports, and the second
                // an IP and a UDP port only. The DefTran values fill the ZZ_server fields. A null
                // server bean skips all of this but still reports success.
                if (activity.serverInfo != null) {
                    NatChecker.serverIp = activity.serverInfo
                            .getFirstDetectionIP();
                    NatChecker.tcpPort = activity.serverInfo
                            .getFirstDetectionPortTcp();
                    NatChecker.serverPort = activity.serverInfo
                            .getFirstDetectionPortUdp();

                    NatChecker.secondaryServerIp = activity.serverInfo
                            .getSecondDetectionIP();
                    NatChecker.secondaryServerPort = activity.serverInfo
                            .getSecondDetectionPortUdp();
                    userInfoBean.setZZ_server_ip(activity.serverInfo.getDefTranIP());
                    userInfoBean.setZZ_server_tcp_port(activity.serverInfo
                            .getDefTranPortTcp());
                    userInfoBean.setZZ_server_udp_port(activity.serverInfo
                            .getDefTranPortUdp());
                }
                activity.messageHandler.sendEmptyMessage(0);
            }

            else {
                activity.messageHandler.sendEmptyMessage(1);
            }
        }
    }

}
