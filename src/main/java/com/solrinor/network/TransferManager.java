/*
 * Owns the client's media link to the device. startTransport closes any earlier link, then opens a
 * TCP link to the relay server or a UDT link, chosen by AppConfig.useTcp. send routes outgoing
 * packets the same way. The TCP receiver and the UDT connect thread reach back through
 * transferManager for the user info, handler, udtSession and firstPacket flag. The TCP receiver
 * calls updateActiveTime, and isTimedOut compares that stamp with AppConfig.SOCKET_TIMEOUT.
 * startHolePunch runs a HolePunchThread against the current udtSession.
 */
package com.solrinor.network;

import android.os.Handler;
import android.os.SystemClock;

import com.midebex.cam.MediaActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.mediaAudio.AudioFrameQueue;
import com.solrinor.mediaVideo.FrameQueue;
import com.solrinor.network.udt.PunchCallback;
import com.solrinor.network.udt.UdtConnection;
import com.solrinor.util.AppConfig;
import com.solrinor.util.NetworkTypeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现UDT或TCP传输
 */
public class TransferManager {
	/**
	 * Total bytes read by readFully across every TcpTransport; it is static and nothing here
	 * resets it.
	 */
	public static int bytesReceived;

	static String TAG = TransferManager.class.getSimpleName();

	UdtTransport udtTransport;
	TcpTransport tcpTransport;
	Handler handler;
	public MediaActivity activity;

	private long lastActiveTime;

	/**
	 * Cleared by TcpReceiveThread once a video packet passes its first-packet check.
	 */
	boolean firstPacket = true;

	UserInfoBean userInfo = UserInfoBean.getInstance();

	UdtConnection udtSession;

	public TransferManager(MediaActivity mediaActivity) {
		activity = mediaActivity;
	}

	public void updateActiveTime() {
		lastActiveTime = System.currentTimeMillis();
	}

	/**
	 * The difference is in milliseconds; with a SOCKET_TIMEOUT of 10000, a link counts as timed
	 * out once more than 10 s pass without updateActiveTime.
	 */
	public boolean isTimedOut() {
		return (System.currentTimeMillis() - lastActiveTime) > AppConfig.SOCKET_TIMEOUT;
	}

	public boolean startTransport(Handler handler, int timeout) {
		AppLog.info(TAG, "初始化传输工具！！！");
		// Resetting the stamp first keeps isTimedOut from reporting the earlier link's silence
		// while the new one is set up.
		lastActiveTime = System.currentTimeMillis();
		// The handler must be stored before either transport is built: TcpTransport starts its
		// receiver with it inside its constructor, and UdtTransport passes it to UdtConnection.
		this.handler = handler;
		closeTransports();
		if (AppConfig.useTcp) {
			AppLog.info(TAG, "采用TCP传输！");
			tcpTransport = new TcpTransport(timeout);
			// The TcpTransport constructor nulls socket when connecting fails, which this check
			// sees; the UDT branch returns true even if its constructor caught an error.
			if (tcpTransport.socket == null || tcpTransport.socket.isClosed()) {
				return false;
			}
		} else {
			AppLog.info(TAG, "采用传输！");
			udtTransport = new UdtTransport();
		}
		return true;
	}

	/**
	 * Requires startTransport to have run with the same useTcp value, since the matching transport
	 * field is used without a null check.
	 */
	public synchronized void send(byte[] buf) {
		if (AppConfig.useTcp) {
			tcpTransport.write(buf);
		} else {
			try {
				udtTransport.send(buf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closeTransports() {
		if (udtTransport != null) {
			udtTransport.close();
		}

		if (tcpTransport != null) {
			tcpTransport.close();
		}
	}

	public void startHolePunch(String localAddress, String targetAddress,
			int targetPort) {
		new HolePunchThread(this, localAddress, targetAddress, targetPort)
				.start();
	}

	class UdtTransport {
		final TransferManager transferManager = TransferManager.this;
		PunchCallback udtChannel;
		boolean paused = false;
		FrameQueue videoRecorder = FrameQueue.getInstance();
		AudioFrameQueue audioRecorder = AudioFrameQueue.getInstance();
		/**
		 * Makes startConnect launch ConnectThread at most once per UdtTransport.
		 */
		private boolean started = false;
		boolean connected = true;

		public UdtTransport() {

			AppLog.info(TAG, "初始化UDP_Socket!");
			try {
				udtChannel = new PunchCallback();
				// udtSession is a manager field replaced by each new UdtTransport; HolePunchThread
				// and ConnectThread use whichever one is current.
				udtSession = new UdtConnection(handler, udtChannel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void startConnect() {
			if (!started) {
				started = true;
				String videoStatus = UserInfoBean.getInstance()
						.getVideoStatus();
				String playbackDate = UserInfoBean.getInstance()
						.getPlayBackDate();
				new ConnectThread(this, videoStatus, playbackDate).start();
			}
		}

		/**
		 * Send errors are logged and swallowed, and a null udtChannel left by a failed constructor
		 * makes this a no-op.
		 */
		public synchronized void send(byte[] buf) {
			if (udtChannel != null) {
				try {
					udtChannel.send(buf);
				} catch (Exception e) {
					AppLog.error(TAG, "TCP output异常关闭了！！！！！！");
					AppLog.error(TAG, e);
					e.printStackTrace();
				}
			}
		}

		void startReceiver(Handler mHandler) {
			AppLog.info(TAG, "UDT_Socket receive启动成功！！！！！！！！！");
			new ReceiveThread(this, mHandler).start();
		}

		/**
		 * connected is cleared first; an exception from any later step skips the remaining steps
		 * and is only printed.
		 */
		public void close() {
			AppLog.info(TAG, "关闭UDT Socket!!!!!!!");
			connected = false;
			try {
				if (udtSession != null) {
					udtSession.close();
				}

				if (videoRecorder != null) {
					videoRecorder.shutdown();
				}

				if (audioRecorder != null) {
					audioRecorder.release();
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

	}

	class TcpTransport {
		final TransferManager transferManager = TransferManager.this;
		InputStream input;
		private OutputStream output;
		Socket socket;
		boolean ppsReceived = false;
		FrameQueue videoRecorder = FrameQueue.getInstance();
		AudioFrameQueue audioRecorder = AudioFrameQueue.getInstance();
		private String videoStatus = UserInfoBean.getInstance()
				.getVideoStatus();
		private String playbackDate = UserInfoBean.getInstance()
				.getPlayBackDate();
		private int readCount = 0;
		boolean connected = true;

		/**
		 * On any failure the socket is closed and nulled, which startTransport reads as a failed
		 * start.
		 */
		public TcpTransport(int timeout) {
			try {
				connect(timeout);
			} catch (IOException e) {
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e) {
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		private void connect(int timeout) throws IOException {
			Socket newSocket = new Socket();
			// Blocks for at most timeout; the read timeout set next makes a stalled read throw
			// SocketTimeoutException, which ends the receive loop.
			newSocket.connect(new InetSocketAddress("" + AppConfig.serverIp,
					AppConfig.STREAM_PORT), timeout);
			newSocket.setSoTimeout(AppConfig.SOCKET_TIMEOUT);

			// From the constructor socket is still null, so this branch runs only on a repeat
			// connect; it closes the old streams and socket and waits one second.
			if (socket != null) {
				AppLog.info(TAG, "关闭旧的socket!!!!!!!!!!!!");
				try {
					if (output != null) {
						output.close();
						output = null;
					}
					if (input != null) {
						input.close();
						input = null;
					}
					socket.close();
					socket = null;

					SystemClock.sleep(1000);
				} catch (Exception e) {
				}

			}

			connected = true;
			socket = newSocket;

			output = socket.getOutputStream();
			input = socket.getInputStream();

			// 启动接收tcp消息
			startReceiver(handler);

			// The receiver is already reading before this request is written, so the server's
			// connect reply, which carries pps and sps, has a reader.
			Map<String, String> params = new HashMap<String, String>();

			params.put("type", "connect");
			params.put("protocol", "v2.0");
			params.put("identity", "client");
			params.put("umac",
					userInfo.getUMac());
			params.put("sid", userInfo.getDevSid());
			params.put("link-type", AppConfig.routeMode + "");
			params.put("netType",NetworkTypeUtil.getNetworkType(MediaActivity.currentActivity)+ "");
			params.put("video-playback", videoStatus);
			params.put("request-date", playbackDate);
			write(MessageCodec.encodePacket(params));

		}

		/**
		 * Synchronized per transport, so concurrent callers do not interleave packet bytes on the
		 * stream.
		 */
		public synchronized void write(byte[] buf) {
			try {

				// a copy: closing the link (the receive thread) clears the field; the closed stream throws IOException
				OutputStream output = this.output;
				if (output != null) {
					output.write(buf);
					output.flush();
				}

			} catch (IOException e) {
				AppLog.error(TAG, "TCP output异常关闭了！！！！！！");
				AppLog.error(TAG, e.toString());
				e.printStackTrace();
			}

		}

		private void startReceiver(Handler mHandler) {
			AppLog.info(TAG, "TCP receive 启动了！！！！！！");
			new TcpReceiveThread(this, mHandler).start();
		}

		/**
		 * connected is cleared first so the receive loop stops at its next check. socket is nulled
		 * only if it was still open, and an exception skips the later steps, including the queue
		 * shutdown.
		 */
		public void close() {
			AppLog.warn(TAG, "关闭TCP Socket!!!!!!!");
			connected = false;
			try {
				if (output != null) {
					output.close();
					output = null;
				}
				if (input != null) {
					input.close();
					input = null;
				}
				if (socket != null) {
					if (!socket.isClosed()) {
						socket.close();
						socket = null;
					}
				}

				if (videoRecorder != null) {
					videoRecorder.shutdown();
				}

				if (audioRecorder != null) {
					audioRecorder.release();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Reads exactly size bytes into buf starting at offset, looping over short reads; offset 8
		 * with size 100 fills buf[8..107] and returns 100. Sizes over 1500, or a read returning 0
		 * or -1, throw IOException; a null input returns 0.
		 */
		final int readFully(byte buf[], int offset, int size, InputStream input)
				throws Exception {
			int totalReadSize = 0;
			if (input != null) {
				// 一次最多读取1500字节
				if (size > 1500) {
					throw new IOException("readData length greater than 1500 bytes!");
				}

				// size becomes the end index, so a size of 0 reads nothing.
				size += offset;
				for (int n = 0; offset < size;) {
					n = input.read(buf, offset, size - offset);
					if (n <= 0) {
						throw new IOException("End of stream");
					}
					offset += n;
					totalReadSize += n;
				}
				bytesReceived += totalReadSize;
			}
			return totalReadSize;
		}

	}

}
