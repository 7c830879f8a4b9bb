/*
 * Sends one hole-punch request on a background thread. The target umac and the user's device sid
 * are encoded by PacketCodec with the argument 67, wrapped in a UdpPacket for the given host and
 * port, and handed to the manager's udtSession under the trimmed umac plus 'C'.
 */
package com.solrinor.network;

import com.solrinor.log.AppLog;
import com.solrinor.network.udt.PacketCodec;
import com.solrinor.network.udt.UdpPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 1、发起一个线程，进行P2P打洞方式连接设备。
 */
class HolePunchThread extends Thread {

	final TransferManager transferManager;
	private final String umac;
	private final String host;
	private final int port;

	HolePunchThread(TransferManager transferManager, String umac, String host,
			int port) {
		   this.transferManager = transferManager;
	       this.umac = umac;
	       this.host = host;
			this.port = port;
			
	}

	@Override
	public void run() {
		AppLog.info(TransferManager.TAG, "设备端收到打洞模块返回的IP以及端口号，开始尝试打洞！！！");
		AppLog.info(TransferManager.TAG, "当前线程数="
				+ Thread.activeCount());
		try {

			Map<String,String> requestHint = new HashMap<String, String>();
			
			requestHint.put("umac", umac);
			requestHint.put("sid", transferManager.userInfo.getDevSid());
			byte[] dataBytes = PacketCodec.encodePacket(requestHint, 67);
			
			UdpPacket request = new UdpPacket(dataBytes, host, port);

			// udtSession is only created by the UdtTransport constructor, so UDT must have been
			// started first; otherwise this throws and the error is only printed.
			transferManager.udtSession
					.send(umac.trim() + 'C', request, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
