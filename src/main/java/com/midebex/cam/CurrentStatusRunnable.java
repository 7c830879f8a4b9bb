/*
 * Asks the server, through current.do, for the state of the device to be viewed and prepares the
 * connection settings the media screen needs. It fills the activity's lastDeviceId and
 * lastUserName, signs them with an HMAC, and sends them with the network type, NAT and TCP types,
 * local IP and playback fields. Results go back through mainHandler: -1 for no reply, 0 for
 * success, 1 for timeouts and unknown failures, and specific R.id messages for known errors. On
 * success it also writes detection servers into NatChecker's static fields and link and transfer
 * addresses into the shared UserInfoBean.
 */
package com.midebex.cam;

import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.network.ServerApi;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NatChecker;
import com.solrinor.util.NetworkTypeUtil;
import com.solrinor.util.Sha1Util;

import java.util.HashMap;
import java.util.Map;

class CurrentStatusRunnable implements Runnable {
    final MediaActivity mediaActivity;

    CurrentStatusRunnable(MediaActivity mediaactivity) {
	super();
	mediaActivity = mediaactivity;
    }

    public void run() {
	UserInfoBean userInfo = UserInfoBean.getInstance();
	// 将设备SID,MAC地址赋值给静态字段
	mediaActivity.lastDeviceId = userInfo.getPhoneNumber()+","+userInfo.getMacAddress();
	mediaActivity.lastUserName = userInfo.getDevSid();

	String videoStatus = userInfo.getVideoStatus();
	String playBackLong = userInfo.getPlayBackDate();
	
	String ip = NatChecker.getLocalIp(mediaActivity);
	// For public, non-private accounts the phone part is replaced by a fixed number, while the MAC
	// part stays.
	if(!AppConfig.isPrivateAccount && AppConfig.isPublicAccount){
	    mediaActivity.lastDeviceId = "13800138000" +"," +
		userInfo.getMacAddress();
	}
	AppLog.info(mediaActivity.logTag, "UID---->" +
		     mediaActivity.lastDeviceId + 
		     "AppConfig.isPublicAccount--->" +
		     AppConfig.isPublicAccount);
	int netType = NetworkTypeUtil.getNetworkType(mediaActivity);
	// The HMAC covers sid followed directly by umac, so it has to be computed after both are
	// final, including the public-account override above.
	String token = Sha1Util.hmacHex("YOUR_TOKEN_KEY", mediaActivity.lastUserName +
				       mediaActivity.lastDeviceId);
	int nat = userInfo.getNatType();
	int tcp = userInfo.getTcpType();
	Map<String, String> params = new HashMap<String, String>();
	if(AppConfig.getWifiSsid(mediaActivity.context).equals("demo_Network")){
	    params.put("test", "android");
	}
	params.put("sid", mediaActivity.lastUserName);
	params.put("umac", mediaActivity.lastDeviceId);
	params.put("net", netType + "");
	params.put("status", tcp + "");
	params.put("type", nat + "");
	params.put("inner", ip);
	params.put("play", videoStatus);
	params.put("date", playBackLong);
	params.put("token", token);
	SolrinorJsonBean bean = ServerApi.sendRequest(mediaActivity.context, "current.do", params);

	if (bean == null) {
	    // 获取设备当前状态请求失败
	    mediaActivity.mainHandler.sendEmptyMessage(-1);
	} else {
	    if (bean.getStatus().trim().equalsIgnoreCase("OK")) {
		// 获取设备当前状态请求成功
		mediaActivity.serverInfo = bean.getServerBean();
		// transitTimeLimit is the transfer length that CountdownThread turns into minutes.
		mediaActivity.transitTimeLimit = mediaActivity.serverInfo.getTransVideoLong();
		mediaActivity.serverInfo.getVideoStatus();
		if(mediaActivity.serverInfo!=null){
		    AppLog.info(mediaActivity.logTag, "检测IP地址:"+mediaActivity.serverInfo.getFirstDetectionIP());
		    //添加NAT打洞需要的服务器地址
		    NatChecker.serverIp=mediaActivity.serverInfo.getFirstDetectionIP(); 
		    NatChecker.tcpPort=mediaActivity.serverInfo.getFirstDetectionPortTcp();
		    NatChecker.serverPort=mediaActivity.serverInfo.getFirstDetectionPortUdp();
		    NatChecker.secondaryServerIp=mediaActivity.serverInfo.getSecondDetectionIP();
		    NatChecker.secondaryServerPort=mediaActivity.serverInfo.getSecondDetectionPortUdp();
		    
		    //保存接收端接入IP地址和TCP端口
                    userInfo.setCL_server_ip(mediaActivity.serverInfo.getLinkIP());
                    userInfo.setCL_server_tcp_port(mediaActivity.serverInfo.getLinkPort());
                    //保存转发端IP地址、TCP端口、UDP端口
                    userInfo.setZZ_server_ip(mediaActivity.serverInfo.getTranIP());
                    userInfo.setZZ_server_tcp_port(mediaActivity.serverInfo.getTranPortTcp());
                    userInfo.setZZ_server_udp_port(mediaActivity.serverInfo.getTranPortUdp());
		}
		// Sent only after NatChecker and UserInfoBean have been updated, so whatever handles
		// message 0 finds the new server addresses already in place.
		mediaActivity.mainHandler.sendEmptyMessage(0);
	    } else if (bean.getStatus().trim().equalsIgnoreCase("ERROR")) {
		// 获取设备当前状态请求错误
		String errorMsg = bean.getErrorMsg();
		// 移除等待消息
		mediaActivity.mainHandler.removeMessages
		    (R.id.MEDIA_CONNECT_YW);
		// ERROR-DATA, NOREL and ERROR-TOKEN share MEDIA_ERROR. TIME-OUT, any other error code and
		// any status other than OK or ERROR all fall back to message 1.
		if (errorMsg.equals("NO-VIDEO")) {
		    mediaActivity.mainHandler.sendEmptyMessage
			(R.id.BACKVIDEOFILE_EMPTY);
		} else if (errorMsg.equals("NO-SDCARD")) {
		    // 设备没有插入存储卡
		    mediaActivity.mainHandler.sendEmptyMessage
			(R.id.MEDIA_NO_SDCARD);
		} else if (errorMsg.equals("NOT-ONLINE")) {
		    // 设备不在线
		    mediaActivity.mainHandler.sendEmptyMessage
			(R.id.MEDIA_NOT_ONLINE);
		} else if (errorMsg.equals("NODEV")) {
		    // 当前摄像头无监控绑定关系
		    mediaActivity.mainHandler.sendEmptyMessage
			(R.id.MEDIA_NODEV);
		} else if (errorMsg.equals("ERROR-DATA") ||
			   errorMsg.equals("NOREL") ||
			   errorMsg.equals("ERROR-TOKEN")) {
		    mediaActivity.mainHandler.sendEmptyMessage
			(R.id.MEDIA_ERROR);
		} else if (errorMsg.equals("TIME-OUT")) {
		    // 请求超时
		    mediaActivity.mainHandler.sendEmptyMessage(1);
		} else {
		    mediaActivity.mainHandler.sendEmptyMessage(1);
		}
	    } else {
		mediaActivity.mainHandler.sendEmptyMessage(1);
	    }
	}
    }
}
