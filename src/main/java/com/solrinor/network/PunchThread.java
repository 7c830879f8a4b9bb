/*
 * Sends one hole-punching packet on a separate thread to the peer address returned by the punch
 * service. The packet holds the user's umac and the device sid.
 */
package com.solrinor.network;

import com.solrinor.log.AppLog;
import com.solrinor.network.udt.PacketCodec;
import com.solrinor.network.udt.UdpPacket;

import java.util.HashMap;
import java.util.Map;

class PunchThread extends Thread
{
	final TransferManager2 transfer;
	private final String umac;
	private final String ip;
	private final int port;

	PunchThread(TransferManager2 transfer,String umac,String ip,int port)
	{
		this.transfer = transfer;
		this.umac = umac;
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run()
	{
		AppLog.info(transfer.tag, "设备端收到打洞模块返回的IP以及端口号，开始尝试打洞！！！");
		AppLog.info(transfer.tag, "当前线程数="+Thread.activeCount());
		// 给另一端用户发送打洞信息
		// 将umac地址置于udp的数据部分
		// 将数据封装成udp包
		UdpPacket packet;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("umac", umac);
			// 服務器id
			map.put("sid", transfer.userInfo.getDevSid());
			// PacketCodec encodes the map with code 67. udtConnection is created by UdtTransport's
			// constructor, and if it does not exist the resulting exception is only printed.
			packet = new UdpPacket(PacketCodec.encodePacket(map,
					67), ip, port);
			// 打洞时在umac后追加C标记
			transfer.udtConnection.send(umac.trim() + 'C',
					packet, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
