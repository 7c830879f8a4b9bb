/*
 * Runs the network check away from the UI. It copies the first and second detection server
 * addresses from ServerInfoBean into NatChecker's static fields, runs the UDP NAT check and then
 * the TCP check, and closes the checker's socket. It then records both results, the current Wi-Fi
 * name and a finished flag in UserInfoBean. The checkNat_finish message to
 * mediaActivity.mainHandler is sent last, so the handler sees results that are already stored.
 */
package com.midebex.cam;

import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.NatChecker;

/**
 * Worker that measures UDP NAT type and TCP reachability against the detection servers and stores
 * the results in UserInfoBean.
 */
class NatCheckRunnable implements Runnable {
    final MediaActivity mediaActivity;
    NatCheckRunnable(MediaActivity mediaactivity) {
	super();
	mediaActivity = mediaactivity;
    }
    /**
     * The NatChecker addresses must be set before the checks, because both checks read these
     * static fields.
     */
    public void run() {
	// 从服务器信息获取检测IP和端口
	NatChecker.serverIp = 
	    ServerInfoBean.getInstance().getFirstDetectionIP();
	NatChecker.tcpPort = 
	    ServerInfoBean.getInstance().getFirstDetectionPortTcp();
	NatChecker.serverPort = 
	    ServerInfoBean.getInstance().getFirstDetectionPortUdp();
	NatChecker.secondaryServerIp = 
	    ServerInfoBean.getInstance().getSecondDetectionIP();
	NatChecker.secondaryServerPort = 
	    ServerInfoBean.getInstance().getSecondDetectionPortUdp();
	// The second server gets only an address and a UDP port, and only the NAT check is given the
	// activity. Both results are plain ints, logged and stored as they are.
	int NatTyp     = NatChecker.checkNatType(mediaActivity);
	int tcpType    = NatChecker.checkTcpConnectivity();
	// The socket is closed only after both checks have run, since they may share it.
	NatChecker.closeSocket();
	AppLog.info(mediaActivity.logTag, "NatTyp------>" + NatTyp +
		     "tcpType------>" + tcpType);
	// 设置TCP类型
	UserInfoBean.getInstance().setTcpType(tcpType);
	
	// 设置UDP NAT类型
	UserInfoBean.getInstance().setNatType(NatTyp);
	// 设置当前无线网络名称
	UserInfoBean.getInstance().setCurrentWifiName
	    (mediaActivity.getWifiSsid());
	// 设置NAT网络测试已结束
	UserInfoBean.getInstance().setNetCheckFinish(true);
	// 向主线程发出网络测试线程结束消息
	mediaActivity.mainHandler.sendEmptyMessage(R.id.checkNat_finish);
    }
}
