/*
 * Manages one media session's link to a camera. open() creates the TransferManager and penetrate
 * timer and starts a ConnectDispatchThread. connectDirect, connectOuter and connectTransit each
 * write AppConfig's static server address, TCP flag and stream port before calling startTransport,
 * and post a timeout message to the handler when it fails. The send methods put small maps through
 * MessageCodec and onto the same transport, so they do nothing before open(). close() stops the
 * keep-alive timer, drops queued handler messages, starts CloseStreamThread and interrupts the
 * open thread.
 */
package com.solrinor.network;

import android.os.Handler;

import com.midebex.cam.MediaActivity;
import com.midebex.cam.R;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.mediaAudio.AudioStreamer;
import com.solrinor.mediaVideo.DecoderThread;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.mediaVideo.VideoLib;
import com.solrinor.util.AppConfig;
import com.solrinor.protocol.PacketBuilder;

import java.util.HashMap;
import java.util.Timer;

/**
 * 打开视频和声音的连接通道
 */
public class ControlConnection {
	static String TAG = "ControlUDPSocket";
	public boolean isBusy = false;
	private Thread openThread;
	TransferManager transport = null;
	Timer controlTimer = null;
	public static final int DEFAULT_PORT = 81;
	PacketBuilder helper = null;
	UserInfoBean userInfo = UserInfoBean.getInstance();
	/**
	 * Receives the messages posted by the connect methods and the transport; close() removes the
	 * queued ones it knows about.
	 */
	Handler handler = new ConnectionHandler(this);
	public MediaRenderer videoRenderer;
	AudioStreamer audioPlayer;
	DecoderThread videoDecoder;
	Timer penetrateTimer;
	VideoLib videoLib;
	public Object lock = new Object();
	/** Set by close(): the app let go of this link itself. */
	boolean closed = false;

	MediaActivity activity;
	public ControlConnection(MediaActivity activity) {
		super();
		this.activity = activity;
		helper = PacketBuilder.getInstance();
		videoLib = new VideoLib();
	}

	

	
	public android.os.Handler getHandler() {
		return handler;
	}

	String state = "pause";

	final void scaleToScreen() {
		// Fits the decoded frame to the screen width first. For example, 1280x720 on a 1080x1920
		// screen gives 720*(1080/1280)=607.5, truncated to 607, so the display is 1080x607.
		int scaledHeight = (int) (MediaActivity.decodedHeight * (MediaActivity.screenWidth * 1.0f / MediaActivity.decodedWidth));
		if (scaledHeight < MediaActivity.screenHeight) {
			MediaActivity.displayWidth = MediaActivity.screenWidth;
			MediaActivity.displayHeight = scaledHeight;

			MediaActivity.scaleY = 1.0f;
			MediaActivity.scaleX = 1.0f;
			AppLog.info(TAG, "宽度适应屏幕！ x_scale==" + MediaActivity.scaleX + ",y_scale = " + MediaActivity.scaleY);
		} else {
			// The width-fitted height reached or passed the screen, so fit the height instead. For
			// example, 1280x720 on a 1920x1080 screen gives a scaled height of 1080, which is not
			// less than 1080, so the display becomes (1080/720)*1280=1920 wide by 1080 high.
			MediaActivity.displayWidth = (int) ((MediaActivity.screenHeight * 1.0f / MediaActivity.decodedHeight) * MediaActivity.decodedWidth);
			MediaActivity.displayHeight = MediaActivity.screenHeight;

			MediaActivity.scaleY = 1.0f;
			MediaActivity.scaleY = 1.0f;
			AppLog.info(TAG, "高度适应屏幕！ x_scale==" + MediaActivity.scaleX + ",y_scale = " + MediaActivity.scaleY);
		}
		AppLog.info(TAG, "视频宽===" + MediaActivity.decodedWidth + ",视频高==" + MediaActivity.decodedHeight);
		AppLog.info(TAG, "放缩后宽===" + MediaActivity.displayWidth + ",放缩后高==" + MediaActivity.displayHeight);

	}

	public void startControlTimer() {
		// Only one timer runs while the field is non-null. close() nulls it, so a later call can
		// start a new one.
		if (controlTimer == null) {
			controlTimer = new Timer();
			// First run after 300 ms, then every 5000 ms.
			controlTimer.schedule(new ControlTimerTask(this), 300, 5000);
		}
	}

	// 回放的跳跃
	public void sendJump(int pos) {
		if (transport != null) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("type", "control");
			item.put("umac", userInfo.getUMac());
			item.put("point", pos + "");
			item.put("cmd", "jump");
			if (transport != null) {
				transport.send(MessageCodec.encodePacket(item));
			}
		}
	}

	public void sendControl(String command) {
		if (transport != null) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("type", "control");
			item.put("umac", userInfo.getUMac());
			item.put("cmd", command);
			// MessageCodec adds the header and encryption; the umac field carries the user's MAC
			// from UserInfoBean.
			transport.send(MessageCodec.encodePacket(item));
		}
	}

	public void sendControlWithBitRate(String command, String bitrate) {
		if (transport != null) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("type", "control");
			item.put("umac", userInfo.getUMac());
			item.put("bitRate", bitrate);
			item.put("cmd", command);
			transport.send(MessageCodec.encodePacket(item));
		}
	}

	public void refreshVideo() {
		scaleToScreen();
		if (videoRenderer != null)
			videoRenderer.updateLayout();
	}

	public void close() {
		AppLog.warn(TAG, "调用了ControlUDPSocket关闭方法========================================");
		// Set before the teardown steps, so it is already true while they run.
		closed = true;
		AppLog.info(TAG, "开始关闭->control_timer");
		if (controlTimer != null) {
			controlTimer.cancel();
			controlTimer.purge();
			controlTimer = null;
		}

		// 删除消息
		handler.removeMessages(R.id.INIT_MEIDA_AUDIO);
		// Removes every listed message type still queued, so none posted before close() is handled
		// after it.
		handler.removeMessages(MSG_SET_DATA);
		handler.removeMessages(MSG_RETRY);
		handler.removeMessages(R.id.link_timeout_start_zz);
		handler.removeMessages(R.id.conn_tranS_success);
		handler.removeMessages(R.id.net_penetrate_start);
		handler.removeMessages(R.id.net_penetrate_success);
		handler.removeMessages(R.id.link_timeout);

		AppLog.info(TAG, "关闭完成->control_timer");
		AppLog.info(TAG, "开始关闭->closeVedio");
		// Returns at once; the stream teardown runs on CloseStreamThread.
		closeVideo(); // 关闭视频
		AppLog.info(TAG, "关闭完成->closeVedio");

		// Interrupting stops a dispatch thread that is still waiting, so a late connect attempt
		// cannot overwrite AppConfig after close.
		if (openThread != null) {
			openThread.interrupt();
			openThread = null;
		}
	}

	private void closeVideo() {
		AppLog.warn(TAG, "调用了ControlUDPSocket的closeVedio方法========================================");
		new CloseStreamThread(this).start();
	}

	public void pauseVideo() {
		if (videoRenderer != null)
			videoRenderer.pauseGl();
	}

	public void resumeVideo() {
		if (videoRenderer != null)
			videoRenderer.resumeGl();
	}

	public void connect(final String data) {
		// Waits at most 10 ms for the thread, then returns while it keeps running.
		Thread thr = new AudioCloseThread(this, data);
		thr.start();
		try {
			thr.join(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static final int MSG_SET_DATA = 3;

	public static final int MSG_RETRY = 4;

	public void open(ServerInfoBean serverInfo, boolean useTcp) {
		AppLog.warn(TAG, "调用了ControlUDPSocket的openAudio方法========================================");

		// A new transport replaces any earlier one, so every send after this goes through it.
		transport = new TransferManager(activity);
		penetrateTimer = new Timer();
		openThread = new ConnectDispatchThread(this, serverInfo, useTcp);
		openThread.start();
	}

	final void connectDirect(ServerInfoBean serverInfo, boolean useTcp) {
		// 连局域网
		AppConfig.serverIp = serverInfo.getDevInner();
		AppLog.info(TAG, "AppConfig.serverIp==" + AppConfig.serverIp);
		AppConfig.useTcp = useTcp;
		if (AppConfig.useTcp) {
			AppConfig.STREAM_PORT = serverInfo.getDevPortTcp();
		} else {
			AppConfig.STREAM_PORT = serverInfo.getDevPortUdp();
		}

		// A LAN attempt gets only 2500 ms. On failure it tries hole punching when
		// getDevConholeser() is "1"; otherwise it asks the handler to switch to the relay.
		if (!transport.startTransport(handler, 2500)) {// 连接局域网超时
			if ("1".equals(serverInfo.getDevConholeser())) { // 允许连接打洞线程
				connectPenetrate(serverInfo); // 连接打洞服务器
			} else {
				handler.sendEmptyMessage(R.id.link_timeout_start_zz);
			}
		}
	}

	final void connectOuter(ServerInfoBean serverInfo, boolean useTcp) {
		// 连外网
		AppConfig.serverIp = serverInfo.getDevOuter();
		AppConfig.useTcp = useTcp;
		if (AppConfig.useTcp) {
			AppConfig.STREAM_PORT = serverInfo.getDevPortTcp();
		} else {
			AppConfig.STREAM_PORT = serverInfo.getDevPortUdp();
		}
		// On a 5000 ms timeout it asks for the relay, unless the outer address already is the
		// relay server's IP.
		if (!transport.startTransport(handler, 5000)) {
			if (!AppConfig.serverIp.equals(UserInfoBean.getInstance()
					.getZZ_server_ip())) {
				// 外网连接超时，改连中转
				handler.sendEmptyMessage(R.id.link_timeout_start_zz);
			}
		}
	}

	void connectPenetrate(ServerInfoBean serverInfo) {
		// Hole punching always uses UDP, whatever transport was asked for.
		AppConfig.useTcp = false;
		// The result is not checked here; PunchTimeoutTask runs once after 5000 ms to handle a
		// punch that did not finish.
		transport.startTransport(handler, 5000);
		transport.startHolePunch(userInfo.getUMac(),
				serverInfo.getPenetrateIP(), serverInfo.getPenetratePort());
		// penetrateTimer is created in open(), so this must come after open().
		penetrateTimer.schedule(new PunchTimeoutTask(this), 5000);
	}

	public void connectTransit(ServerInfoBean serverInfo, boolean useTcp) {

		AppConfig.serverIp = serverInfo.getTranIP();

		AppConfig.useTcp = useTcp;
		if (AppConfig.useTcp) {
			AppConfig.STREAM_PORT = serverInfo.getTranPortTcp();
		} else {
			AppConfig.STREAM_PORT = serverInfo.getTranPortUdp();
		}

		if (!transport.startTransport(handler, 5000)) {
			// The relay is the last route tried, so a failure here reports link_timeout.
			handler.sendEmptyMessage(R.id.link_timeout);
		}

	}

	public static String hexDump(byte[] bytes, int pos, int limit) {
		String str = "";
		// Every byte gets a leading comma and no zero padding, so {0x0a, 0xff} gives ",a,ff".
		// Positions at 1500 or above are skipped.
		for (; pos < limit; pos++) {
			if (pos < 1500)
				str += "," + Integer.toHexString((bytes[pos] & 0xff));
		}
		return str;
	}

	public void setSize(int x, int y) {
		// Unlike pauseVideo and resumeVideo, there is no null check here, so videoRenderer must
		// already be set.
		videoRenderer.scrollBy(x, y);
	}
}
