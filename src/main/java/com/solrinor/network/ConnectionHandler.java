/*
 * Drives connection setup on the handler's thread from messages posted by the connection threads
 * and timer tasks. Message 3 checks the reported video size and primes the native decoder with SPS
 * and PPS. It stores those, with frame gap and size, in the user info, then posts 4. Message 4
 * starts the control timer, renderer, decoder thread and audio player, in that order. The other
 * cases handle timeouts, the fallback to the transit server, penetration start and success, dialog
 * dismissal and starting audio capture.
 */
package com.solrinor.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.midebex.cam.MediaActivity;
import com.midebex.cam.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.mediaAudio.AudioStreamer;
import com.solrinor.mediaVideo.DecoderThread;
import com.solrinor.mediaVideo.MediaRenderer;
import com.solrinor.util.AppConfig;

/**
 * 处理视频连接过程中的消息
 */
class ConnectionHandler extends Handler {
	final ControlConnection controller;

	ConnectionHandler(ControlConnection controller)
	{
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 收到视频信息，正在加载视频..
		case 3:
			AppLog.info(ControlConnection.TAG, "收到视频信息，正在努力加载视频……");
			controller.activity.pendingCount = 95;
			controller.activity.getHandler().sendEmptyMessage(
					R.id.MEDIA_LOADING);
			Bundle databag = msg.getData();
			// 获得了pps信息
			String pps = databag.getString("pps");
			// 获得了sps信息
			String sps = databag.getString("sps");
			int VIDEO_WIDTH = databag.getInt("width");
			int VIDEO_HEIGHT = databag.getInt("height");
			int frameRate = databag.getInt("timeGap");
			// The check also guards the output buffer below, which holds width*height*2 bytes. For
			// example, 1920x1080 needs 4,147,200 bytes, while a product above Integer.MAX_VALUE
			// would overflow the int array length.
			if (VIDEO_WIDTH <= 0 || VIDEO_HEIGHT <= 0
					|| (long) VIDEO_WIDTH * VIDEO_HEIGHT * 2 > Integer.MAX_VALUE) {
				AppLog.error(ControlConnection.TAG, "视频尺寸无效：" + VIDEO_WIDTH + "x" + VIDEO_HEIGHT);
				break;
			}
			boolean isPlayBack = databag.getBoolean("video-playback");
			AppLog.info(ControlConnection.TAG, "video_playback-->" + isPlayBack);
			// initDecoder below reads the size from these static fields, and so do the renderer
			// and decoder that case 4 creates.
			MediaActivity.decodedWidth = VIDEO_WIDTH;
			MediaActivity.decodedHeight = VIDEO_HEIGHT;
			if (isPlayBack) {
				MediaActivity.isPlayback = isPlayBack;

				// 当前播放时长
				int nowtime = databag.getInt("playbackGap");
				MediaActivity.playTime = databag
						.getString("playback-initTime");
				// 控制播放进度条
				MediaActivity.playbackGap = nowtime;
				// Playback streams also send the current position to the activity as arg1 of
				// BACKVIDEO_TIME.
				Message msg_pro = controller.activity.getHandler().obtainMessage();
				msg_pro.arg1 = nowtime;
				msg_pro.what = R.id.BACKVIDEO_TIME;
				controller.activity.getHandler().sendMessage(msg_pro);
			}
			controller.scaleToScreen();
			controller.videoLib.initDecoder(MediaActivity.decodedWidth, MediaActivity.decodedHeight);
			// 申请空间存放sps和pps
			byte fps_pps[] = new byte[1024 * 15];
			// NAL起始码 {0, 0, 0, 1}
			byte widthHeight[] = new byte[4];
			// 0x00,0x00,0x00,0x01:长度是固定的，4个字节
			widthHeight[widthHeight.length - 1] = 1;
			// 解码输出的存放空间
			byte operate[] = new byte[MediaActivity.decodedWidth
					* MediaActivity.decodedHeight * 2];
			// 拷贝起始码
			System.arraycopy(widthHeight, 0, fps_pps, 0, widthHeight.length);
			// A missing or malformed string stops setting up this stream.
			if (sps == null || pps == null) {
				AppLog.error(ControlConnection.TAG, "缺少SPS或PPS数据");
				break;
			}
			byte[] rateByte;
			try {
				rateByte = Base64.decode(sps, Base64.NO_WRAP);
			} catch (IllegalArgumentException e) {
				AppLog.error(ControlConnection.TAG, "SPS数据无效");
				break;
			}
			int rateFrame = rateByte.length;
			// Each parameter set is placed after the 4-byte start code in a 15360-byte buffer, so
			// at most 15356 decoded bytes fit. Longer data abandons setup before anything is
			// copied.
			if (rateFrame > fps_pps.length - widthHeight.length) {
				AppLog.error(ControlConnection.TAG, "SPS数据长度超出范围：" + rateFrame);
				break;
			}
			// 拷贝sps数据到fps_pps数组里面，rateFrame是数据长度
			System.arraycopy(rateByte, 0, fps_pps, widthHeight.length, rateFrame);
			// 解码SPS信息
			controller.videoLib.decodeNal(fps_pps, widthHeight.length
					+ rateFrame, operate);
			// 录像时传输起始码
			controller.activity.onPcmData(widthHeight);
			// 录像时传输SPS信息
			controller.activity.onPcmData(rateByte);

			// 将pps进行base64_decode
			byte[] base64PPS;
			try {
				base64PPS = Base64.decode(pps, Base64.NO_WRAP);
			} catch (IllegalArgumentException e) {
				AppLog.error(ControlConnection.TAG, "PPS数据无效");
				break;
			}
			int ppsLength = base64PPS.length;
			if (ppsLength > fps_pps.length - widthHeight.length) {
				AppLog.error(ControlConnection.TAG, "PPS数据长度超出范围：" + ppsLength);
				break;
			}
			// 拷贝起始码和pps数据到fps_pps数组里面，ppsLength是数据长度
			System.arraycopy(widthHeight, 0, fps_pps, 0, widthHeight.length);
			// Offsets 0 to 3 still hold the start code, so PPS overwrites the SPS bytes from
			// offset 4. Only the first 4+ppsLength bytes go to decodeNal.
			System.arraycopy(base64PPS, 0, fps_pps, widthHeight.length, ppsLength);
			// 解码PPS信息
			controller.videoLib.decodeNal(fps_pps,
					widthHeight.length + ppsLength, operate);
			// 录像时传输起始码
			controller.activity.onPcmData(widthHeight);
			// 录像时传输PPS信息
			controller.activity.onPcmData(base64PPS);

			// 封装用户信息
			byte temp_pps[] = new byte[ppsLength];
			// The user info receives separate arrays that hold only the raw parameter-set bytes,
			// without a start code.
			byte temp_sps[] = new byte[rateFrame];
			// 纯粹的pps信息
			System.arraycopy(base64PPS, 0, temp_pps, 0, ppsLength);
			// 纯粹的sps信息
			System.arraycopy(rateByte, 0, temp_sps, 0, rateFrame);
			// Converts frames per second into a per-frame gap in milliseconds. For example, 25
			// gives 40 and 30 gives round(33.33)=33. A rate of 0 gives Integer.MAX_VALUE, since
			// 1000f/0 is infinite.
			int timeGap = (int) Math.round(1000f/frameRate);
			// 将帧率存入user_info
			controller.userInfo.setFrame(timeGap);
			// 将PPS和SPS信息存入user_info.
			controller.userInfo.setPps(temp_pps);
			controller.userInfo.setSps(temp_sps);
			controller.userInfo.setVideoWidth(
					VIDEO_WIDTH);
			controller.userInfo.setVideoHeight(
					VIDEO_HEIGHT);
			// 发送开始视频监控界面的消息
			controller.handler.sendEmptyMessage(4);
			break;

		// Posted only by case 3 after it succeeds, so the decoded size and the initialised
		// videoLib are in place here. The audio player is built on the current transport.
		case 4:
			AppLog.info(ControlConnection.TAG, "启动多媒体界面！！！");
			// 启动定时发送控制信息的timer
			controller.startControlTimer();
			// 启动视频图像渲染 (first: its constructor picks the OpenGL or Canvas path, which the
			// decoder reads for every frame)
			controller.videoRenderer = new MediaRenderer(
					controller.activity, MediaActivity.decodedWidth, MediaActivity.decodedHeight);
			controller.videoRenderer.startRendering();
			// 启动视频解码
			controller.videoDecoder = new DecoderThread(
					controller.activity, controller.videoLib, MediaActivity.decodedWidth, MediaActivity.decodedHeight);
			// The decoder runs as its own thread, so that stopDecoding() in CloseStreamThread
			// interrupts its wait.
			controller.videoDecoder.start();
			// 启动音频播放
			controller.audioPlayer = new AudioStreamer(
					controller.transport);
			controller.audioPlayer.startPlayback();
			break;
		// 连接超时
		case R.id.link_timeout:
			AppLog.info(ControlConnection.TAG, "连接超时！");
			// A link that the app closed itself (another camera, leaving) fails its read: no timeout.
			if (controller.closed) {
				break;
			}
			// arg1 -10 is a failed send (ControlTimerTask) or read (the receive threads); only that
			// case closes the connection here.
			if (msg.arg1 == -10) {
				AppLog.error(ControlConnection.TAG, "异常超时了！！！！！！！");
				controller.close();
			}
			// The timeout dialog appears whenever nothing is playing, whether or not the
			// connection was just closed above.
			if (!controller.activity.isPlaying) {
				controller.activity
						.showConfirmDialog(
								controller.activity.context,
								controller.activity
										.getString(R.string.dialog_tip),
								controller.activity
										.getString(R.string.media_live_time_out),
								controller.activity
										.getString(R.string.dialog_back),
								"info");
			}
			break;
		case R.id.link_timeout_start_zz:
			AppLog.info(ControlConnection.TAG, "直连或者打洞连接超时,连接中转服务器！！！");
			// The transit fallback always forces TCP, so the conditional below always picks the
			// transit TCP port. routeMode 5 matches the transit case of ConnectDispatchThread.
			AppConfig.useTcp = true;
			AppConfig.serverIp = UserInfoBean.getInstance().getZZ_server_ip();
			AppConfig.STREAM_PORT = AppConfig.useTcp ? UserInfoBean
					.getInstance().getZZ_server_tcp_port() : UserInfoBean
					.getInstance().getZZ_server_udp_port();
			// 重新确定当前连接是为中转
			AppConfig.routeMode = 5;
			AppLog.error(ControlConnection.TAG, "连接超时,连接中转服务器!!!ip = "+AppConfig.serverIp+",端口=="+AppConfig.STREAM_PORT);
			// The connect attempt, with its 5000 ms limit, runs on its own thread so this
			// handler's thread is not blocked. That thread reports back with link_timeout or
			// conn_tranS_success.
			Thread zzThead = new ZzConnectThread(this);
			zzThead.start();
			break;

		case R.id.net_penetrate_start:
			AppLog.info(ControlConnection.TAG, "网络穿透开始,启动server等待连接!!!");
			// Any exception here, including a null transport or udtTransport, is only printed.
			try {
				controller.transport.udtTransport.startConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.net_penetrate_success:
			AppLog.info(ControlConnection.TAG, "网络穿透成功!!!");
			// Cancelling penetrateTimer discards its scheduled tasks, so a pending punch timeout
			// on it can no longer trigger the transit fallback.
			controller.penetrateTimer.purge();
			controller.penetrateTimer.cancel();
			break;
		case R.id.dismiss_failDia:
			// 取消连接超时对话框.
			AppLog.warn(ControlConnection.TAG, "取消链接超时对话框！！");
			controller.activity.hideLoadingDialog();
			break;
		// 连接中转服务器成功
		case R.id.conn_tranS_success:
			controller.activity.pendingCount = 85;
			controller.activity.getHandler().sendEmptyMessage(
					R.id.MEDIA_CONNECT_CAMERA);
			break;
		case R.id.INIT_MEIDA_AUDIO:
			// Capture starts only if case 4 has already created the audio player. Otherwise the
			// message is ignored.
			if(controller.audioPlayer != null)
				controller.audioPlayer.startCapture();
			break;
		default:
			break;
		}
	}
}
