/*
 * Runs as a Runnable that fetches the user's device list from the server and merges it into the
 * activity's list. It also copies server addresses, account details, verification and notice state
 * from the reply into the shared user-info singleton and static config fields. Results go back
 * only as messages on the activity's handler: -1 after 300 ms when no reply arrives, 0 after 1500
 * ms on an OK status, and 1 at once for any other status. It reads and writes activity fields
 * directly, so the activity must set pageNumber and versionName before running it.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.bean.UserJsonBean;
import com.solrinor.bean.VerifyJsonBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NatChecker;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class DeviceListLoader implements Runnable {
    
    final DeviceListActivity activity;
    
    DeviceListLoader(DeviceListActivity activity0){
        activity = activity0;
    }
    
    @Override
    public void run() {
        // Raised at the start of every run; nothing in this method lowers it again.
        activity.loadingFlag = true;
        activity.userInfo = UserInfoBean.getInstance();
        activity.cachedSsid = activity.userInfo.getUserID();
        // The request token is a hex HMAC over the user ID, recomputed on every run.
        String token = Sha1Util.hmacHex("TOKEN_KEY_PLACEHOLDER", activity.cachedSsid);
        
        String wifiName = com.solrinor.util.AppConfig.getWifiSsid(DeviceListActivity.parentContext);
        Map<String, String> param = new HashMap<String, String>();
        // Only on the network whose SSID equals this literal is the extra test parameter sent; any
        // other SSID leaves it out.
        if(wifiName.equals("demo_Network")){
            param.put("test", "android");
        }
        param.put("uid", activity.cachedSsid);
        // The page number is sent as decimal text, so page 2 becomes "2"; the page size is fixed
        // at 1000.
        param.put("page", new StringBuilder().append(activity.pageNumber).toString());
        param.put("size", "1000");
        param.put("version", activity.versionName);
        param.put("client", "android");
        param.put("token", token);
        SolrinorJsonBean jsonBean = ServerApi.sendRequest(DeviceListActivity.parentContext, "devList.do", param);
        if (jsonBean == null) {
            // A null reply leaves every activity field except the flag and user info untouched,
            // and message -1 is posted after 300 ms.
            activity.handler.sendEmptyMessageDelayed(-1, 300);
        } else {
            activity.pendingDeviceInfos = jsonBean.getResult();
            // Page 1 replaces the list: a refresh at page 1 clears the old entries before the new
            // ones are added, while page 2 appends to what page 1 left.
            if (activity.pageNumber == 1 && activity.deviceInfoList != null) {
                activity.deviceInfoList.clear();
            } 
            // When the activity has no list yet, the fetched list object itself becomes the
            // activity's list; a null result leaves the existing list as it was.
            if (activity.deviceInfoList != null && activity.pendingDeviceInfos != null) {
                activity.deviceInfoList.addAll(activity.pendingDeviceInfos);
            } else if (activity.pendingDeviceInfos != null) {
                activity.deviceInfoList = activity.pendingDeviceInfos;
            }
            // The list and notices are stored before the status is checked, so a non-OK reply
            // still updates them.
            activity.userInfo.setDeviceInfoBeanList(activity.deviceInfoList);
            activity.noticeList = jsonBean.getNotice();
            if (jsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
                ServerInfoBean serverInfoBean = jsonBean.getServerBean();
                UserJsonBean userJson = jsonBean.getUserInfo();
                VerifyJsonBean verifyJsonBean = jsonBean.getVerify();
                String alarmState = jsonBean.getAlarmStatus();
                
                // Detection addresses go into static NAT-checker fields and the remaining
                // addresses and ports into user info; a null server block leaves both unchanged.
                if (serverInfoBean != null) {
                                AppLog.info(DeviceListActivity.TAG, "检测IP地址:"
                                        + serverInfoBean.getFirstDetectionIP());
                                NatChecker.serverIp = serverInfoBean.getFirstDetectionIP();
                                NatChecker.tcpPort = serverInfoBean.getFirstDetectionPortTcp();
                                NatChecker.serverPort = serverInfoBean.getFirstDetectionPortUdp();
                                NatChecker.secondaryServerIp = serverInfoBean.getSecondDetectionIP();
                                NatChecker.secondaryServerPort = serverInfoBean.getSecondDetectionPortUdp();

                                activity.userInfo.setCL_server_ip(serverInfoBean.getLinkIP());
                                activity.userInfo.setCL_server_tcp_port(serverInfoBean.getLinkPort());
                                activity.userInfo.setZZ_server_ip(serverInfoBean.getDefTranIP());
                                activity.userInfo.setZZ_server_tcp_port(serverInfoBean.getDefTranPortTcp());
                                activity.userInfo.setZZ_server_udp_port(serverInfoBean.getDefTranPortUdp());

                            }

                if(userJson != null) {
                    activity.userInfo.setPhoneNumber(userJson.getUid());
                    activity.userInfo.setSecurityQuestionBeanList(userJson.getQuestion());
                    AppLog.info(DeviceListActivity.TAG, "infoBean.setPhoneNumber(userJson.getUid())-->" + userJson.getUid());
                }
                
                if (verifyJsonBean != null) {
                    activity.userInfo.setVerify(verifyJsonBean);
                    //用于判断验证列表是否有新增
                    if(verifyJsonBean.getVerifyList() != null) {
                        // Compares the verify list size with the count saved by the previous run:
                        // saved 3 and now 5 sets the new-notice flag and saves 5; now 2 sets
                        // nothing but still saves 2, so a later rise to 3 counts as new.
                        int i = verifyJsonBean.getVerifyList().size();
                        if(i > AppConfig.verifyCount) {
                            AppConfig.isNewNotice = true;
                        }
                        
                        AppConfig.verifyCount = i;
                    }
                    
                }
                if(activity.noticeList != null && activity.noticeList.size() != 0) {
                    activity.userInfo.setNoticeBeanList(activity.noticeList);
                    // Only the ids of the first notice are checked for unread state; the global
                    // new-notice flag is only ever set to true here, never cleared.
                    String latest_unread_ids = activity.noticeList.get(0).getIds();
                    boolean hasNewMsg = activity.hasUnreadNotice(latest_unread_ids);
                    
                    // 有新消息
                    if(hasNewMsg) {
                        AppConfig.isNewNotice = true;
                    }
                    
                    UserInfoBean.getInstance().setHave_UnRead_sysMessage(hasNewMsg);
                   
                }else{
                    // A missing or empty notice list clears the unread system-message flag.
                    UserInfoBean.getInstance().setHave_UnRead_sysMessage(false);
                }
                
                // Only the exact string "1" marks a new alarm message; null or any other value
                // clears the flag.
                if (alarmState != null &&  alarmState.equals("1")) {
                    UserInfoBean.getInstance().setHave_new_alarmMessage(true);
                } else {
                    UserInfoBean.getInstance().setHave_new_alarmMessage(false);
                }
                
                // Success is reported after a 1500 ms delay, while a non-OK status posts message 1
                // with no delay.
                activity.handler.sendEmptyMessageDelayed(0, 1500);
            } else {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
    
}
