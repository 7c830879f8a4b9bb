/*
 * Reads the relay server's TCP stream as framed packets while the transport is connected. Each
 * packet is one type byte, a fixed header with a 16-bit payload length read at offset 1, then the
 * payload. Type 50 carries JSON connect or control messages, types 90 and 91 go whole to the audio
 * queue, and type 70 goes whole to the video queue. Types 50 and 70 also refresh the manager's
 * active time. Any read error, timeout or missing JSON key ends the loop, closes the transport and
 * sends link_timeout with arg1 -10.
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

class TcpReceiveThread extends Thread {
	final TransferManager.TcpTransport tcpTransport;
	private final Handler handler;

	TcpReceiveThread(TransferManager.TcpTransport tcpTransport,
			Handler handler) {
		   this.tcpTransport = tcpTransport;
	       this.handler = handler;
	}

	@Override
	public void run() {
		try {
			while (tcpTransport.connected) {
				int readBytes = 0;
				// A fresh 1500-byte buffer per packet; the largest frame kept, 25 header bytes
				// plus 1400 payload, fits, and each copy handed on is cut to readBytes.
				byte buf[] = new byte[1500];

				// 1.读取选项字
				readBytes += tcpTransport.readFully(buf, 0, 1, tcpTransport.input);

				// A type byte matching no case consumes only that one byte, and the next iteration
				// reads the following byte as a type.
				switch (buf[0] & 0xFF) {
				case 50: {
					tcpTransport.transferManager.updateActiveTime();
					// 接下来读取7个字节的包头(总共读取8个字节)
					int tcpPayloadLength = 1 + 6;
					// Fills bytes 1 to 7, so buf now holds the 8-byte header and readBytes is 8.
					readBytes += tcpTransport.readFully(buf, 1, tcpPayloadLength,
							tcpTransport.input);
					// 负载长度
					int payloadLen = PacketReader.readUInt16(buf, 1);

					// When the length is rejected the payload is read in chunks and discarded, so
					// the next loop iteration starts at a type byte.
					if (payloadLen <= 0 || payloadLen > 1400) {
						AppLog.warn(
								TransferManager.TAG,
								"如果包提长度小于等于零或者大于1400，不读取本次数据");
						// For a length of 3000 this discards 1400, 1400 and then 200 bytes; a
						// length of 0 reads nothing more.
						for (int remaining = payloadLen; remaining > 0; remaining -= 1400) {
							tcpTransport.readFully(buf, 8, Math.min(remaining, 1400), tcpTransport.input);
						}
						continue;
					}

					// 接下来需要读取负载字节长度(总共需要8 + payloadLength)
					readBytes += tcpTransport.readFully(buf, 8, payloadLen, tcpTransport.input);

					// 解码
					JSONObject message = MessageCodec.decodeJson(buf, 8,
							payloadLen);
					// A null result from decodeJson drops this packet without ending the loop.
					if (message != null) {
						// getString throws JSONException when the key is missing; that reaches the
						// outer catch and ends the link.
						String type = message.getString("type");
						AppLog.info(TransferManager.TAG, "type===" + type);
						if (type.equals("connect")) {
							AppLog.info(TransferManager.TAG,
									"收到中转服务器回应，拿到PPS,SPS");
							if (!tcpTransport.ppsReceived) {// 只获取一次
								tcpTransport.ppsReceived = true;
								String pps = message.getString("pps");
								String sps = message.getString("sps");
								int width = message.getInt("width");
								int height = message.getInt("height");
								int timeGap = message.getInt("timeGap");
								int videoPlayback = 0;
								int playbackGap = 0;
								String playbackInitTime = "";
								// These keys are read in order and the first missing one skips the
								// rest: a message without playbackGap keeps playbackGap 0, an
								// empty playback-initTime and the previous MediaActivity.bitRate.
								try {
									videoPlayback = message
											.getInt("video-playback");
									playbackGap = message
											.getInt("playbackGap");
									playbackInitTime = message.getString("playback-initTime");
									MediaActivity.bitRate = message
											.getInt("bitRate");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The decoder settings go to the handler as message 3, with
								// video-playback turned into a boolean that is true for any
								// non-zero value.
								Message msg = handler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("pps", pps);
								data.putString("sps", sps);
								data.putString("playback-initTime", playbackInitTime);
								data.putInt("width", width);
								data.putInt("height", height);
								data.putInt("timeGap", timeGap);
								data.putBoolean("video-playback",
										videoPlayback != 0);
								data.putInt("playbackGap", playbackGap);
								msg.setData(data);
								msg.what = 3;
								handler.sendMessage(msg);

								Map<String, String> map = new HashMap<String, String>();
								// 给设备端发送命令，让摄像头启动录制并开始传送视频帧
								map.put("type",
										"startup");
								tcpTransport.write(MessageCodec.encodePacket(map));

							}
						} else if (type.equals("control")) {
							AppLog.info(TransferManager.TAG,
									"收到中转服务器control!!!!!!!!!!!!");
							String cmd = message.getString("cmd");
							AppLog.info("Probe", "Probe-" + message.toString());
							// Matching uses contains, so any cmd holding "close" ends the link;
							// close clears connected so the loop stops after this packet, and
							// link_timeout goes out as an empty message with arg1 0, unlike the
							// error path's -10.
							if (cmd.contains("close")) {
								AppLog.info(TransferManager.TAG,
										"收到中转服务器close!!!!!!!!!!!!");
								tcpTransport.close();
								handler.sendEmptyMessage(R.id.link_timeout);
							}
							// 如果是调码率
							else if (cmd.contains("deviceState")) {
								try {
									int bitRate = message
											.getInt("bitRate");
									MediaActivity.bitRate = bitRate;
									AppLog.info("Probe", "Probe-" + bitRate + "");
								} catch (Exception e) {
									e.printStackTrace();
									AppLog.info("Probe", "Probe-" + "异常了");
								}
							}

						}
					}
					break;
				}

				case 90:

					// 接下来读取10个字节的包头(总共读取11个字节)
					int tcpPayloadLength = 10;
					// The header here is 11 bytes, so a payload of 320 gives readBytes 331 and a
					// 331-byte copy for the queue.
					readBytes += tcpTransport.readFully(buf, 1, tcpPayloadLength,
							tcpTransport.input);

					// 负载长度
					int payloadLen = PacketReader.readUInt16(buf, 1);

					// 如果包长度小于等于零或者大于1400
					if (payloadLen <= 0 || payloadLen > 1400) {
						AppLog.warn(
								TransferManager.TAG,
								"如果包提长度小于等于零或者大于1400，不读取本次数据");
						for (int remaining = payloadLen; remaining > 0; remaining -= 1400) {
							tcpTransport.readFully(buf, 11, Math.min(remaining, 1400), tcpTransport.input);
						}
						continue;
					}

					// 接下来需要读取负载字节长度(总共需要11 + payloadLength)
					readBytes += tcpTransport.readFully(buf, 11, payloadLen,
							tcpTransport.input);

					AppLog.info(TransferManager.TAG,
							"收到视频包体！！！！！！");
					byte[] dst = new byte[readBytes];
					System.arraycopy(buf, 0, dst, 0, dst.length);

					// Enqueueing runs under the queue's own lock; when audioRecorder is null the
					// packet is read and dropped.
					if (tcpTransport.audioRecorder != null) {// 加入音频队列
						synchronized (tcpTransport.audioRecorder.getLock()) {
							tcpTransport.audioRecorder.enqueue(dst);
						}
					}
					break;

				case 70: {
					tcpTransport.transferManager.updateActiveTime();
					// 接下来读取24个字节的包头(总共读取25个字节)
					int tcpPayloadLen = 24;
					// The video header is 25 bytes, so a payload of 1000 gives a 1025-byte packet.
					readBytes += tcpTransport.readFully(buf, 1, tcpPayloadLen,
							tcpTransport.input);

					// 负载长度
					int videoPayloadLen = PacketReader.readUInt16(buf, 1);
					if (videoPayloadLen <= 0 || videoPayloadLen > 1400) {
						AppLog.warn(
								TransferManager.TAG,
								"如果包提长度小于等于零或者大于1400，不读取本次数据");
						for (int remaining = videoPayloadLen; remaining > 0; remaining -= 1400) {
							tcpTransport.readFully(buf, 25, Math.min(remaining, 1400), tcpTransport.input);
						}
						continue;
					}

					// 接下来需要读取负载字节长度(总共需要25 + videoPayloadLen)
					readBytes += tcpTransport.readFully(buf, 25, videoPayloadLen,
							tcpTransport.input);

					// firstPacket is a TransferManager field, and startTransport does not set it
					// back, so only packets before the manager's first accepted one are tested.
					if (tcpTransport.transferManager.firstPacket) {
						int intraPicture = PacketReader.readUInt16(buf, 19);
						// 首个可用包之前，标志位或偏移19处的值非零时丢弃
						if ((buf[3] & 0x01) != 0 || intraPicture != 0)
							continue;
						tcpTransport.transferManager.firstPacket = false;
					}

					// The copy keeps header and payload together, so the video queue receives the
					// 25-byte header too.
					byte[] packet = new byte[readBytes];
					System.arraycopy(buf, 0, packet, 0, packet.length);

					if (tcpTransport.videoRecorder != null) {// 加入视频解码队列
						synchronized (tcpTransport.videoRecorder.getLock()) {
							tcpTransport.videoRecorder.push(packet);
						}
					}

					break;
				}
				case 91:
					// 接下来读取10个字节的包头(总共读取11个字节)
					int tcpPayload = 10;
					readBytes += tcpTransport.readFully(buf, 1, tcpPayload,
							tcpTransport.input);

					// 负载长度
					int payloadLen2 = PacketReader.readUInt16(buf, 1);

					// 如果包长度小于等于零或者大于1400
					if (payloadLen2 <= 0 || payloadLen2 > 1400) {
						AppLog.warn(
								TransferManager.TAG,
								"如果包提长度小于等于零或者大于1400，不读取本次数据");
						for (int remaining = payloadLen2; remaining > 0; remaining -= 1400) {
							tcpTransport.readFully(buf, 11, Math.min(remaining, 1400), tcpTransport.input);
						}
						continue;
					}

					// 接下来需要读取负载字节长度(总共需要11 + payloadLength)
					readBytes += tcpTransport.readFully(buf, 11, payloadLen2,
							tcpTransport.input);

					AppLog.info(TransferManager.TAG,
							"收到音频包体！！！！！！");
					byte[] dst2 = new byte[readBytes];
					System.arraycopy(buf, 0, dst2, 0, dst2.length);

					if (tcpTransport.audioRecorder != null) {// 加入音频队列
						synchronized (tcpTransport.audioRecorder.getLock()) {
							tcpTransport.audioRecorder.enqueue(dst2);
						}
					}

					break;
				}
			}
		} catch (Exception e) {
			// Reached on end of stream, a read timeout from setSoTimeout, a read request over 1500
			// bytes, a missing JSON key, or a socket closed while read was blocked.
			e.printStackTrace();
			tcpTransport.close();
			AppLog.error(TransferManager.TAG, "TCP接受数据异常了！！！！！！");
			Message msg = handler.obtainMessage();
			msg.what = R.id.link_timeout;
			msg.arg1 = -10;
			handler.sendMessage(msg);
		}
	}
}
