/*
 * Runs the UDT connect handshake on its own thread. It waits for the peer on udtChannel, starts
 * the receiver with the manager's handler and stops punching. It then sends a v2.0 client connect
 * packet carrying the user's umac and sid, the playback flag and date, the route mode and the
 * network type. On success the handler gets net_penetrate_success and the channel gets the socket
 * timeout. Any exception is only printed, and the handler then gets no message.
 */
package com.solrinor.network;

import com.midebex.cam.MediaActivity;
import com.midebex.cam.R;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;

import java.util.HashMap;
import java.util.Map;

class ConnectThread extends Thread {

	final TransferManager.UdtTransport udtTransport;
	private final String videoStatus;
	private final String playbackDate;

	ConnectThread(TransferManager.UdtTransport udtTransport,
			String videoStatus, String playbackDate) {
		   this.udtTransport = udtTransport;
	       this.videoStatus = videoStatus;
	       this.playbackDate = playbackDate;
		}

	@Override
	public void run() {
		try {
			// 连接socket
			udtTransport.udtChannel.listen();

			udtTransport.udtChannel.accept();

			// 启动接收udt消息
			udtTransport.startReceiver(udtTransport.transferManager.handler);

			udtTransport.transferManager.udtSession.stopPunch();

			AppLog.info(TransferManager.TAG, "启动server连接成功!!!");

			Map<String, String> connectJson = new HashMap<String, String>();
			connectJson.put("type",
					"connect");
			connectJson.put("protocol", "v2.0");
			connectJson.put("identity", "client");
			connectJson.put("umac", udtTransport.transferManager.userInfo
					.getUMac());

			connectJson.put("sid",
					udtTransport.transferManager.userInfo.getDevSid());
			connectJson.put("video-playback",
					videoStatus);// 是否为视频回放
			connectJson.put(
					"link-type",
					AppConfig.routeMode + "");
			connectJson.put("request-date", playbackDate);

			connectJson.put("netType",
					NetworkTypeUtil
							.getNetworkType(MediaActivity.currentActivity)
							+ "");

			// The receiver was started before this send, so a quick reply from the device already
			// has a reader.
			udtTransport.send(MessageCodec.encodePacket(connectJson));

			udtTransport.transferManager.handler
					.sendEmptyMessage(R.id.net_penetrate_success);
			udtTransport.udtChannel.setTimeout(AppConfig.SOCKET_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
