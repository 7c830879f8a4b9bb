/*
 * Runs a blocking read loop over a UDT link while link.connected holds. Each loop reads one type
 * byte, then a header whose size depends on that type, then a body whose length is read at offset
 * 1. Audio packets (90 or 91) go to audioRecorder, and video packets (70) go to videoRecorder,
 * each under its lock. JSON packets (50) are decrypted through MessageCodec and either start the
 * session or carry control commands. Any exception closes the link and posts link_timeout to the
 * handler.
 */
package com.solrinor.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midebex.cam.MediaActivity;
import com.midebex.cam.R;
import com.solrinor.log.AppLog;
import com.solrinor.protocol.PacketReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReceiveThread extends Thread {
	final TransferManager.UdtTransport link;
	private final Handler uiHandler;

	ReceiveThread(TransferManager.UdtTransport link, Handler handler) {
		this.link = link;
		this.uiHandler = handler;
	}

	@Override
	public void run() {
		try {
			while (link.connected) {
				
				// A new 1500-byte buffer for each packet. The largest accepted packet is 25 + 1400
				// = 1425 bytes, so it always fits.
				byte[] recPcketHead = new byte[1500];
				link.udtChannel.receiveAt(recPcketHead, 0, 1);

				int pt_code = (recPcketHead[0] & 0xff);
				switch (pt_code) {
				case 90:
				case 91: {
					// Audio header: the type byte plus 10 more bytes, 11 in all.
					link.udtChannel.receiveAt(recPcketHead, 1, 10);
					int dataLength = PacketReader.readUInt16(recPcketHead, 1);
					// A body length outside 1..1400 is read in chunks and discarded, so the next
					// read starts at a type byte.
					if(dataLength<=0 || dataLength>1400){
						AppLog.warn(TransferManager.TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
						// For example, a length of 3000 is drained as 1400, 1400 and 200 bytes. A
						// length of 0 reads nothing.
						for (int remaining = dataLength; remaining > 0; remaining -= 1400) {
							link.udtChannel.receiveAt(recPcketHead, 11, Math.min(remaining, 1400));
						}
						break;
					}
					link.udtChannel.receiveAt(recPcketHead, 11, dataLength);

					// The buffer holds only header plus body, so the queue does not keep the
					// unused tail.
					byte[] UUTBuffer = new byte[11 + dataLength];
					System.arraycopy(recPcketHead, 0, UUTBuffer, 0, UUTBuffer.length);

					if (link.audioRecorder != null) {
						synchronized (link.audioRecorder.getLock()) {
							link.audioRecorder.enqueue(UUTBuffer);
						}
					}

				}
					break;
				case 70: {
					// Video and JSON packets refresh the link's activity time; audio packets do
					// not.
					link.transferManager.updateActiveTime();
					// Video header: 25 bytes, with a 16-bit value at offset 19 that is checked for
					// the first packet.
					link.udtChannel.receiveAt(recPcketHead, 1, 24);
					int dataLength = PacketReader.readUInt16(recPcketHead, 1);
					if(dataLength<=0 || dataLength>1400){
						AppLog.warn(TransferManager.TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
						for (int remaining = dataLength; remaining > 0; remaining -= 1400) {
							link.udtChannel.receiveAt(recPcketHead, 25, Math.min(remaining, 1400));
						}
						break;
					}
					link.udtChannel.receiveAt(recPcketHead, 25, dataLength);
					// 首包之前，跳过标志位或偏移量不为零的包
					if (link.transferManager.firstPacket) {
						int firstPacket = PacketReader.readUInt16(recPcketHead, 19);
						if ((recPcketHead[3] & 0x1) != 0 || firstPacket != 0) {
							break;
						}else{
							link.transferManager.firstPacket = false;
						}
					}
					
					byte[] UUTBuffer = new byte[25 + dataLength];
					System.arraycopy(recPcketHead, 0, UUTBuffer, 0, UUTBuffer.length);

					if (link.videoRecorder != null) {
						synchronized (link.videoRecorder.getLock()) {
							link.videoRecorder.push(UUTBuffer);
						}
					}
				}
					break;
				case 50:{
					AppLog.info(TransferManager.TAG, "进入交互协议！");
					link.transferManager.updateActiveTime();
					link.udtChannel.receiveAt(recPcketHead, 1, 7);
					int dataLength = PacketReader.readUInt16(recPcketHead, 1);
					AppLog.info(TransferManager.TAG, "读取包头成功！dataLength="+dataLength);
					if(dataLength<=0 || dataLength>1400){
						AppLog.warn(TransferManager.TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
						for (int remaining = dataLength; remaining > 0; remaining -= 1400) {
							link.udtChannel.receiveAt(recPcketHead, 8, Math.min(remaining, 1400));
						}
						break;
					}
					link.udtChannel.receiveAt(recPcketHead, 8, dataLength);
					AppLog.info(TransferManager.TAG, "读取包体成功！！！");
					
					final JSONObject jsonObject = MessageCodec.decodeJson(recPcketHead, 8, dataLength);

					if (jsonObject == null) {
						AppLog.warn(TransferManager.TAG, "解析从来jsonObject为空！");
						break;
					}
					// getString throws if "type" is missing. That reaches the outer catch and ends
					// the thread with a link_timeout message.
					String type = jsonObject.getString("type");
					AppLog.info(TransferManager.TAG, "type==" + type + ",len==" + dataLength);
					if (type != null) {
						if (type.equals("connect")) {
							AppLog.info(TransferManager.TAG,"收到中转服务器回应，拿到PPS,SPS");
							// The paused flag makes only the first "connect" reply on this link
							// post setup data and send startup.
							if (!link.paused) {//防止多次更新
								link.paused = true;
								String pps = jsonObject.getString("pps");
								String sps = jsonObject.getString("sps");

								boolean videoPlayback = false;
								String playbackInitTime = "";
								int playbackGap = 0;
								int width = jsonObject.getInt("width");
								int height = jsonObject.getInt("height");
								int timeGap = jsonObject.getInt("timeGap");
								// These fields are optional. Reading stops at the first one
								// missing, so later fields keep their defaults; for example,
								// without "playbackGap", playback-initTime stays "" and bitRate is
								// unchanged.
								try {
									videoPlayback = jsonObject.getInt("video-playback")!=0;
									playbackGap = jsonObject.getInt("playbackGap");
									playbackInitTime = jsonObject.getString("playback-initTime");
									MediaActivity.bitRate = jsonObject.getInt("bitRate");
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message message = uiHandler.obtainMessage();
								Bundle bundle = new Bundle();
								bundle.putString("pps", pps);
								bundle.putString("sps", sps);
								bundle.putString("playback-initTime", playbackInitTime);
								bundle.putInt("width", width);
								bundle.putInt("height", height);
								bundle.putInt("timeGap", timeGap);
								bundle.putBoolean("video-playback", videoPlayback);
								bundle.putInt("playbackGap", playbackGap);
								message.setData(bundle);
								// 3 is the same value as ControlConnection.MSG_SET_DATA.
								message.what = 3;
								uiHandler.sendMessage(message);
								// 发送startup包，通知对端已连接
								Map<String,String> map = new HashMap<String, String>();
								map.put("type", "startup");
								link.send(MessageCodec.encodePacket(map));
								AppLog.info(TransferManager.TAG, "发送startup！！！");
							}
						} else if (type.equals("control")) {
							// 是否有摄像机下线控制
							String cmd = jsonObject.getString("cmd");
							AppLog.info("Vine", "Vine-"+jsonObject.toString());
							// A substring match, so any cmd containing "close" closes the link.
							if (cmd.contains("close")) {
								link.close();
							}else if (cmd.contains("deviceState")) {
								try {
									MediaActivity.bitRate = jsonObject.getInt("bitRate");
									AppLog.info("Vine", "Vine-"+MediaActivity.bitRate);
								} catch (Exception e) {
									e.printStackTrace();
									AppLog.info("Vine", "Vine-"+"异常了");
								}
							}
						}
					}
				}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			AppLog.log(TransferManager.TAG,e.toString());
			e.printStackTrace();
			// Closes the link before reporting; arg1 -10 marks a receive failure in the
			// link_timeout message.
			link.close();
			AppLog.log(TransferManager.TAG, "UDT接受数据异常了！！！！！！");
			Message message = uiHandler.obtainMessage();
			message.what = R.id.link_timeout;
			message.arg1 = -10;
			uiHandler.sendMessage(message);
		}
	}
}
