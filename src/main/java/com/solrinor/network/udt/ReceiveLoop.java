/*
 * Runs the receive side of the NAT punch. Each pass blocks in the callback's receiveFrom, then
 * dispatches on the flag in byte 0. Flag 0x0b is the punch server's reply giving the peer's public
 * ip and port, 0x0a is a punch packet from the peer, and 0x09 is an acknowledgement that cancels a
 * queued retry. aim_ip and aim_port remember the 0x0b address, so a later 0x0a from a different
 * address can be detected. Handling a 0x0a ends the loop and posts net_penetrate_start with the
 * peer address to the owner's handler.
 */
package com.solrinor.network.udt;

import android.os.Bundle;
import android.os.Message;

import com.midebex.cam.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReceiveLoop extends Thread{
	final NatPunchClient owner;
	UserInfoBean userInfo = UserInfoBean.getInstance();
	ReceiveLoop(NatPunchClient owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		int aim_port = 0;// 打洞服务器返回的接受包port
		AppLog.info(NatPunchClient.TAG, "UDPServer已启动=======================================================");
		String aim_ip = "";// 打洞服务器返回的接受包Ip
		try {
			while (!this.isInterrupted() && owner.running) {
				// A fresh 1500-byte buffer is used on each pass. receiveFrom fills it, and its
				// length and source fields are read back right after.
				byte[] data = new byte[1500];
				UdpPacket receivePacket = new UdpPacket(data,data.length);
				if (owner.callback != null) {
					AppLog.info(NatPunchClient.TAG, "准备接受数据！");
					owner.callback.receiveFrom(receivePacket); // 接受数据
					int flag = data[0] & 0xff;
					int len = receivePacket.getLength();
					// body holds only the received length of data, so decodeJsonBody decrypts just
					// what arrived.
					byte[] body = new byte[len];
					AppLog.info(NatPunchClient.TAG, "flag=="+flag+",源ip=="+receivePacket.getSourceIp()+",源port=="+receivePacket.getSourcePort()+",data="+body.length);
					switch (flag) {
					case 0x09:// 收到应答，移除对应的待发送包
						System.arraycopy(data, 0, body, 0, len);
						JSONObject jsonObject = PacketCodec.decodeJsonBody(body, 16);
						if (jsonObject != null) {
							String sumac;
							try {
								sumac = jsonObject.getString("umac");
								String type = jsonObject.getString("type");
								AppLog.info(NatPunchClient.TAG, "收到应答Umac=" + sumac+",type==="+type);
								// Queue keys are umac plus type, so a reply with type "10" cancels
								// the entry queued as umac+10, because int 10 concatenates as
								// "10".
								owner.removePacket(sumac+type);
							} catch (Exception e) {
								AppLog.error(NatPunchClient.TAG, e);
								e.printStackTrace();
							}
						}
						break;
					case 0x0a:// 收到对端的穿透包
						AppLog.info(NatPunchClient.TAG, "收到客户端UDP网络穿透！现在通知客户端可以连接server了发送（16）");
						System.arraycopy(data, 0, body, 0, len);
						JSONObject jsonObject1 = PacketCodec.decodeJsonBody(body, 16);
						if (jsonObject1 != null) {
							String aim2_sumac="";
							try {
								aim2_sumac = jsonObject1.getString("umac");
								Map<String, String> params_map = new HashMap<String, String>();
								params_map.put("umac", aim2_sumac);
								params_map.put("sid", userInfo.getDevSid());
								params_map.put("type", "10");
								UdpPacket pack = new UdpPacket(
										PacketCodec.encodePacket(params_map,
												0x09), receivePacket
												.getSourceIp(), receivePacket
												.getSourcePort());
								// Acknowledges the peer's punch packet once, without queueing it,
								// to the address it came from.
								owner.callback.sendTo(pack);

								String aim2_ip = receivePacket.getSourceIp();
								int aim2_port = receivePacket.getSourcePort();
								// 判断receivePacket中解析包的源ip和端口号是否和打洞服务器返回的一样，也就是是否对称路由
								if (aim2_port != aim_port|| !aim2_ip.equals(aim_ip)) {
									AppLog.info(NatPunchClient.TAG,"端口号和打洞服务器返回的不一样，说明对面是对称路由，需要重新发送！");
									AppLog.info(NatPunchClient.TAG,"aim2_port=="+aim2_port+",aim2_ip=="+aim2_ip);
									AppLog.info(NatPunchClient.TAG,"aim_port=="+aim_port+",aim_ip=="+aim_ip);
									Map<String, String> params_map1 = new HashMap<String, String>();
									params_map1.put("umac", aim2_sumac);
									params_map1.put("sid", userInfo.getDevSid());
									UdpPacket pack2 = new UdpPacket(
											PacketCodec.encodePacket(params_map,
													0x0a),
											receivePacket.getSourceIp(),
													receivePacket.getSourcePort());
											// Queueing under umac+10 replaces any earlier punch
											// packet for this umac and restarts its retries, now
											// aimed at the address the peer actually used.
											owner.addPacket(aim2_sumac+10,pack2);
								}
								Map<String, String> params_map1 = new HashMap<String, String>();
								params_map1.put("umac", aim2_sumac);
								params_map1.put("sid", userInfo.getDevSid());
								UdpPacket pack1 = new UdpPacket(
										PacketCodec.encodePacket(
												params_map1, 0x10),
												receivePacket
												.getSourceIp(),
												receivePacket
												.getSourcePort());
								// This 0x10 packet is retried until a 0x09 reply with type "16"
								// removes it.
								owner.addPacket(aim2_sumac+16,pack1);
								try {
									if (owner.receiveThread != null) {
										// Interrupts this same thread, so the while condition
										// fails after this pass and no more packets are read here.
										owner.receiveThread.interrupt();
									}
									AppLog.info(NatPunchClient.TAG,"终止接受线程，防止和accept冲突了!!");
								} catch (Exception e) {
								}
								// The receiver of net_penetrate_start reads the peer's aim_ip and
								// aim_port from the Bundle.
								Message message = owner.handler.obtainMessage();
								message.what = R.id.net_penetrate_start;
								Bundle bundle = new Bundle();
								bundle.putString("aim_ip", aim2_ip);
								bundle.putInt("aim_port", aim2_port);
								message.setData(bundle);
								owner.handler.sendMessage(message);
							} catch (Exception e) {
								AppLog.error(NatPunchClient.TAG, e);
								e.printStackTrace();
							}
						}
						break;
					case 0xb:
						AppLog.info(NatPunchClient.TAG, "收到和打洞服务器交互服务器返回包！！！");
						// Only the first 0x0b reply is used; continue goes straight back to
						// receiving.
						if (owner.punchAckReceived) {
							AppLog.info(NatPunchClient.TAG, "已经收到打洞服务的返回信息了");
							continue;
						}
						owner.punchAckReceived = true;
						System.arraycopy(data, 0, body, 0, len);
						AppLog.info(NatPunchClient.TAG,"收到打洞服务器返回的数据==" + new String(body));
						JSONObject jsonObject2 = PacketCodec.decodeJsonBody(body, 16);
						if (jsonObject2 == null) {
							AppLog.error(NatPunchClient.TAG, "jSONObject==null");
							continue;
						}
						String sumac;
						try {
							sumac = jsonObject2.getString("umac");
							aim_ip = jsonObject2.getString("ip"); // 打洞服务器返回的ip
							aim_port = jsonObject2.getInt("port"); // 打洞服务器返回的端口号
							AppLog.info(NatPunchClient.TAG,"打洞服务器返回的ip---->" + aim_ip);
							AppLog.info(NatPunchClient.TAG,"打洞服务器返回的port---->" + aim_port);
							AppLog.info(NatPunchClient.TAG,"打洞服务器返回的UMAC---->" + sumac);
							Map<String, String> params_map2 = new HashMap<String, String>();
							params_map2.put("umac", sumac);
							params_map2.put("sid", userInfo.getDevSid());
							params_map2.put("type", "11");
							// Acknowledges the punch server with flag 0x4b and type "11", sent to
							// the address the reply came from.
							UdpPacket pack3 = new UdpPacket(
									PacketCodec.encodePacket(params_map2, 0x4b),
									receivePacket.getSourceIp(),
									receivePacket.getSourcePort());
							owner.callback.sendTo(pack3);
							// The punch packet is queued rather than sent once, so it is retried
							// until the peer's 0x09 reply with type "10" arrives or five tries
							// pass.
							if (aim_ip != null && aim_port > 0) {
								Map<String, String> paramsMap = new HashMap<String, String>();
								paramsMap.put("umac", sumac);
								paramsMap.put("sid", userInfo.getDevSid());
								UdpPacket packet = new UdpPacket(
										PacketCodec.encodePacket(paramsMap, 0x0a),
										aim_ip, aim_port);
								AppLog.info(NatPunchClient.TAG,"发送nat穿透包！！！");
								owner.addPacket(sumac+10,packet);
							} else {
								AppLog.warn(NatPunchClient.TAG,"打洞服务器返回的aimIp为空或者aimPort小于等于0！");
							}
						} catch (Exception e) {
							AppLog.error(NatPunchClient.TAG, e);
							e.printStackTrace();
						}
						break;
					}
				} else {
					AppLog.error(NatPunchClient.TAG,"ds==null或者ds.isClosed()---------------------------------------");
					// Without a callback the loop only sleeps and polls again.
					Thread.sleep(10);
				}
			}
		} catch (Exception e) {
			System.out.println(NatPunchClient.TAG + "出错了！！");
			e.printStackTrace();
		} finally {
			// Runs however the loop ended: by interrupt, by stop() clearing running, or by an
			// exception.
			try {
				if (owner.receiveThread != null) {
					owner.receiveThread.interrupt();
					owner.receiveThread.stop();
				}
			} catch (Exception e) {
			}
			AppLog.error(NatPunchClient.TAG,"执行了finally=======================================================");
		}
	}
}
