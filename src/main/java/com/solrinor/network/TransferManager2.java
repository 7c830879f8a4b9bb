/*
 * Holds one session's stream transport. init closes any earlier transports, then uses
 * AppConfig.useTcp to build either a TCP socket transport or a UDT transport backed by a
 * UdtConnection. Both inner transports hold the shared video and audio frame queues, start their
 * own receive threads and offer a synchronized send. writeFile appends incoming bytes to a
 * per-user file under the screenshot directory and renames it when told the data is complete.
 * startPunch sends a hole-punch packet on a separate thread.
 */
package com.solrinor.network;

import android.os.Handler;
import android.os.SystemClock;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * UDT与TCP数据传输工具
 * 
 */
public class TransferManager2 {
	final String tag = TransferManager2.class.getSimpleName();
	Handler handler;
	int transferMode;
	UdtTransport udtTransport;
	TcpTransport tcpTransport;
	UserInfoBean userInfo = UserInfoBean.getInstance();
	/**
	 * PunchThread sends through this field, which stays null until a UdtTransport has been
	 * constructed.
	 */
	com.solrinor.network.udt.UdtConnection udtConnection;
	/**
	 * outputStream and saveDir persist across writeFile calls, so one file is built from many
	 * chunks until over==1 resets both.
	 */
	private OutputStream outputStream;
	private File saveDir;

	/***
	 * 初始化传输工具Socket
	 * 
	 * @param handler
	 * @param transferMode
	 * @param timeout
	 *            the timeout value to be use in milliseconds
	 * @return TCP连接失败时返回false
	 */
	public boolean init(Handler handler, int transferMode, int timeout) {
		AppLog.info(tag, "初始化传输工具！！！");
		boolean result = true;
		// Closing first stops an earlier socket from staying open. A file still being written is
		// closed under its temporary name, without the rename.
		close();
		this.handler = handler;
		this.transferMode = transferMode;
		if (AppConfig.useTcp) {
			AppLog.info(tag, "采用TCP传输！");
			tcpTransport = new TcpTransport(timeout);
			result = tcpTransport.socket != null
					&& !tcpTransport.socket.isClosed();
		} else {
			AppLog.info(tag, "采用UDT传输！");
			udtTransport = new UdtTransport();
		}
		return result;
	}

	public void close() {
		if (udtTransport != null) {
			udtTransport.close();
		}
		if (tcpTransport != null) {
			tcpTransport.close();
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outputStream = null;
		}
	}

	/**
	 * Only the first call's filename opens the stream, and later names matter only for the rename.
	 * When over is 1, clip.temp becomes clip.mp4, and both fields are reset so the next call
	 * starts a new file under the current user's ID.
	 */
	final void writeFile(String filename, byte data[], int length, int over) {
		try {
			if (saveDir == null) {
				saveDir = new File(AppConfig.screenshotDir
						+ UserInfoBean.getInstance().getUserID());
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
			}
			if (outputStream == null) {
				outputStream = new FileOutputStream(saveDir.getPath()
						+ File.separator + filename);
			}
			outputStream.write(data, 0, length);
			if (over == 1) {

				File f = new File(saveDir.getPath() + File.separator
						+ filename);
				String fn = filename.replace(".temp", ".mp4");
				f.renameTo(new File(saveDir.getPath() + File.separator + fn));
				outputStream.flush();
				outputStream.close();
				outputStream = null;
				saveDir = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startPunch(String umac, String ip, int port) {
		Thread thread = new PunchThread(this,umac,ip,port);
		thread.start();
	}

	class UdtTransport {
		final TransferManager2 transferManager = TransferManager2.this;
		int bufferSize;
		private boolean paused = false;
		int frameRate;
		com.solrinor.mediaVideo.FrameQueue videoCodec = com.solrinor.mediaVideo.FrameQueue.getInstance();
		com.solrinor.mediaAudio.AudioFrameQueue audioCodec = com.solrinor.mediaAudio.AudioFrameQueue
				.getInstance();
		/**
		 * closed is set by the first start(), so VideoStatusThread is launched at most once per
		 * UdtTransport. close() does not reset it.
		 */
		private boolean closed = false;
		boolean running = true;
		com.solrinor.network.udt.PunchCallback udtSocket;
		int sendCount = 1, recvCount = 1;

		/**
		 * A failure here is only printed and leaves udtSocket or udtConnection null. send then
		 * skips silently when udtSocket is null.
		 */
		public UdtTransport() {
			AppLog.info(tag, "初始化UDP_Socket!");
			try {
				udtSocket = new com.solrinor.network.udt.PunchCallback();
				udtConnection = new com.solrinor.network.udt.UdtConnection(handler,udtSocket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void start() {
			if (!closed) {
				closed = true;
				String fileType = UserInfoBean.getInstance().getVideoStatus();
				String fileName = UserInfoBean.getInstance().getPlayBackDate();
				Thread thread = new VideoStatusThread(this, fileType,fileName);
				thread.start();
			}
		}

		/**
		 * Synchronized so concurrent callers do not interleave sends. Failures are logged and
		 * swallowed.
		 */
		public synchronized void send(byte[] value) {
			try {
				if (udtSocket != null) {
					udtSocket.send(value);
				}
			} catch (Exception e) {
				AppLog.error(tag, "TCP output异常关闭了！！！！！！");
				AppLog.exception(tag, e);
				e.printStackTrace();
			}
		}

		void startReceive(Handler handler2) {
			AppLog.info(tag, "UDT_Socket receive启动成功！！！！！！！！！");
			Thread thread = new UdtReceiveThread(this,handler2);
			thread.start();
		}

		public void close() {
			AppLog.info(tag, "关闭UDT Socket!!!!!!!");
			running = false;
			try {
				if (udtConnection != null) {
					udtConnection.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class TcpTransport {
		final TransferManager2 transferManager = TransferManager2.this;
		int bufferSize;
		private OutputStream out;
		InputStream input;
		int frameRate;
		com.solrinor.mediaVideo.FrameQueue videoCodec = com.solrinor.mediaVideo.FrameQueue
				.getInstance();
		com.solrinor.mediaAudio.AudioFrameQueue audioCodec = com.solrinor.mediaAudio.AudioFrameQueue
				.getInstance();
		Socket socket;
		boolean running = true;
		int sendCount = 1, recvCount = 1;

		/**
		 * On any failure the partly opened socket is closed and nulled, which init reports as
		 * false. For example, if getPlayBackDate() returns null, replace throws after the socket
		 * is stored and the socket is discarded.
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

		/**
		 * The new socket connects before any old one is closed. An old socket is then shut with
		 * its streams, followed by a 1 s pause before the new one is adopted.
		 */
		private void connect(final int timeout) throws IOException {
			Socket socket = new Socket();
			socket.connect(
					new InetSocketAddress(AppConfig.serverIp + "",
							AppConfig.STREAM_PORT), timeout);
			// timeout limits only the connect, while SOCKET_TIMEOUT limits each later read.
			socket.setSoTimeout(AppConfig.SOCKET_TIMEOUT);
			if (this.socket != null) {
				AppLog.info(tag, "关闭旧的socket!!!!!!!!!!!!");
				try {
					if (out != null) {
						out.close();
						out = null;
					}
					if (input != null) {
						input.close();
						input = null;
					}
					this.socket.close();
					this.socket = null;
					SystemClock.sleep(1000L);
				} catch (Exception e) {
				}
			}
			running = true;
			this.socket = socket;
			this.out = this.socket.getOutputStream();
			this.input = this.socket.getInputStream();
			// The receiver thread starts before the download request is sent, so reading is
			// already under way when the request goes out.
			startReceiver();
			// 发送请求文件
			String fileName = userInfo.getPlayBackDate();
			// Hyphens are removed from the playback name, so 12-34 becomes 1234.
			fileName = fileName.replace("-", "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "down-alarmvideo");
			map.put("umac", userInfo.getUMac());
			map.put("sid", userInfo.getDevSid());
			map.put("alarmvideo", fileName);
			map.put("identity", "client");
			send(MessageCodec.encodePacket(map));
		}

		/**
		 * out is null before connect and after close, and then nothing is sent. Write failures are
		 * logged and swallowed.
		 */
		public synchronized void send(byte[] value) {
			try {
				if (out != null) {
					out.write(value);
					out.flush();
				}
			} catch (IOException e) {
				AppLog.error(tag, "TCP output异常关闭了！！！！！！");
				AppLog.error(tag, e.toString());
				e.printStackTrace();
			}
		}

		private void startReceiver() {
			AppLog.info(tag, "TCP receive 启动了！！！！！！");
			Thread thread = new TcpReceiveThread2(this);
			thread.start();
		}

		public void close() {
			AppLog.warn(tag, "关闭TCP Socket!!!!!!!");
			running = false;
			try {
				if (out != null) {
					out.close();
					out = null;
				}
				if (input != null) {
					input.close();
					input = null;
				}
				// The socket is nulled only when it was still open, so a socket that was already
				// closed stays referenced.
				if (socket != null && !socket.isClosed()) {
					socket.close();
					socket = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 读取固定长度的数据，返回读取的数据长度；input为null时返回0
		 * 
		 * @param buffer
		 * @param offset
		 * @param readSize
		 * @param input
		 * @return 读取的数据长度
		 * @throws Exception
		 *             readSize > 1500时：readData length greater than 1500
		 *             bytes!，读到流结束时：End of stream
		 */
		final int readFully(byte[] buffer, int offset, int readSize,
				InputStream input) throws Exception {
			int readed = 0;
			if (input != null) {
				if (readSize <= 1500) {
					// Loops because one read may return fewer bytes than asked: 100 bytes arriving
					// as 60 then 40 takes two reads and returns 100. The 1500 limit is checked
					// before anything is read, and a readSize of 0 returns 0 at once.
					while (readed < readSize) {
						int read = input.read(buffer, offset + readed,
								readSize - readed);
						if (read <= 0) {
							throw new IOException("End of stream");
						}
						readed += read;
					}
				} else {
					throw new IOException("readData length greater than 1500 bytes!");
				}
			}
			return readed;
		}
	}
}
