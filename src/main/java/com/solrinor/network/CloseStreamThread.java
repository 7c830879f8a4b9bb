/*
 * Tears down a stream on a separate thread. It sends a close control packet, stops the decoder,
 * then the renderer, then the audio player, and closes the transports last.
 */
package com.solrinor.network;

import com.solrinor.log.AppLog;

import java.util.HashMap;
import java.util.Map;

class CloseStreamThread extends Thread
{
	final ControlConnection controller;

	CloseStreamThread(ControlConnection controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		try {
			// 发送关闭消息
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "control");
			map.put("umac", controller.userInfo.getUMac());
			map.put("cmd", "close");
			if (controller.transport != null) {
				// The close message goes out before the media pipeline is stopped and the
				// transports closed. An exception at any step skips every step after it, and is
				// only printed.
				controller.transport.send(MessageCodec.encodePacket(map));
			}
			AppLog.warn(ControlConnection.TAG, "视频发送关闭信息！");
			if (controller.videoDecoder != null) {
				controller.videoDecoder.stopDecoding();
			}
			if (controller.videoRenderer != null) {
				controller.videoRenderer.stopRendering();
			}
			if (controller.audioPlayer != null) {
				controller.audioPlayer.stop();
			}
			if(controller.transport!=null) {
				controller.transport.closeTransports();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
