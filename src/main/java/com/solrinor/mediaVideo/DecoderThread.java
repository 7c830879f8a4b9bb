/*
 * Runs a maximum-priority consumer loop that waits on the shared frame queue's lock, takes one
 * ready frame at a time and passes its raw bytes to the activity. It then decodes each frame into
 * either YUV planes or an RGB buffer, depending on AppConfig.useOpenGl, and submits successful
 * results to the decoded-frame queue. stopDecoding wakes a blocked wait through interrupt. Any
 * exit from the loop, normal or by exception, runs release, which shuts down the frame queue,
 * clears the renderer and uninitializes the native decoder.
 */
package com.solrinor.mediaVideo;

import android.os.SystemClock;

import com.midebex.cam.MediaActivity;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.solrinor.protocol.PacketReader;

import java.util.ArrayList;

public class DecoderThread extends Thread {

	private String logTag = "DecoderThread";

	FrameQueue frameQueue = null;
	DecodedFrameQueue renderer = null;
	PacketReader helper = null;
	MediaActivity activity;
	VideoLib decoder;
	private final int height;
	private final int width;
	private boolean running = true;
	/**
	 * Keeps the last WINDOW_SIZE samples and their running sum so the average costs O(1). For
	 * example, after 101 samples the oldest is subtracted again and count stays at 100.
	 */
	private static class SlidingAverage {
		public static final int WINDOW_SIZE = 100;

		ArrayList<Integer> samples = new ArrayList<Integer>();
		private int sum = 0;
		private int count = 0;

		public void add(int sample) {
			samples.add(sample);
			sum += sample;

			if (samples.size() > WINDOW_SIZE) {
				int removed = samples.remove(0);
				sum -= removed;
			} else {
				// count only grows while the window is filling, so it never exceeds WINDOW_SIZE.
				count++;
			}
		}

		public int average() {
			// Integer division truncates, so samples 3 and 4 average to 3.
			return count == 0 ? 0 : sum / count;
		}
	}

	public DecoderThread(MediaActivity mediaActivity, VideoLib decoder2,
			int width, int height) {
		this.activity = mediaActivity;
		this.height = height;
		this.width = width;
		renderer = DecodedFrameQueue.getInstance();
		frameQueue = FrameQueue.getInstance();
		setPriority(MAX_PRIORITY);
		this.decoder = decoder2;
	}

	@Override
	public void run() {
		AppLog.info(logTag, "解码线程已启动！");
		SlidingAverage averager = new SlidingAverage();
		try {

			while (running) {
				FrameData date;
				// Every check and take happens under the queue's lock, the same monitor enqueue
				// notifies, so a frame cannot arrive between hasFrame and wait unnoticed.
				synchronized (frameQueue.getLock()) {
					if (!frameQueue.hasFrame()) {
						// After wait() returns the queue may still be empty, so takeFrame only
						// runs when a frame is present; otherwise the loop waits again.
						frameQueue.getLock().wait();
						// stopDecoding clears running before interrupting, so a wakeup seen here
						// after a stop leaves the loop without taking a frame.
						if (!running) {
							break;
						}
					}
					date = frameQueue.hasFrame() ? frameQueue.takeFrame(true) : null;
				}

				if (date == null) {
					continue;
				}
				byte[] frameData = date.getData();
				activity.onPcmData(frameData);
				AppLog.error(logTag, "Vine" + date.getTimestamp());
				if (activity.isRecordingVideo) {
					activity.handleVideoFrame(date);
				}
				long start = SystemClock.elapsedRealtime();
				 int ret = 0;
				 if(AppConfig.useOpenGl){
					 // Fresh planes are allocated for each frame because the frame object keeps
					 // the arrays after submit. The sizes are 4:2:0. For 640x480 the Y plane is
					 // 307200 bytes and U and V are 76800 bytes each.
					 yBuffer = new byte[width * height];
					 uBuffer = new byte[(int) (width * height * 0.25f)];
					 vBuffer = new byte[(int) (width * height * 0.25f)];
					 ret = decoder.decodeNalYUV(frameData, frameData.length,
								yBuffer, uBuffer, vBuffer);
					if (ret > 0) {
						if (yBuffer == null) {
							throw new RuntimeException("底层解码报错了！！！！！！！！！");
						}
						date.setYData(yBuffer);
						date.setUData(uBuffer);
						date.setVData(vBuffer);
						renderer.submit(date);
					}
				 }else{
					// Two bytes per pixel. For 640x480 that is 614400 bytes.
					rgbBuffer = new byte[width * height * 2];
					ret = decoder.decodeNal(frameData, frameData.length, rgbBuffer);
					if(ret>0){
						date.setRgbData(rgbBuffer);
						renderer.submit(date);
					}
				 }
				
				

				long end = SystemClock.elapsedRealtime();
				averager.add((int) (end - start));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			release();
		}
	}
	
	/**
	 * The interrupt makes a blocked wait throw InterruptedException, which the run loop's catch
	 * absorbs before release runs in its finally block.
	 */
	public void stopDecoding(){
		this.running= false;
		this.interrupt();
		AppLog.warn(logTag, "DecoderThread已关闭=======================================================");
	}


	private void release() {
		running = false;
		frameQueue.shutdown();
		renderer.clear();
		decoder.uninitDecoder();
		AppLog.warn(logTag, "DecoderThread的uninit方法执行=======================================================");
	}

	private byte[] rgbBuffer;
	private byte[] yBuffer;
	private byte[] uBuffer;
	private byte[] vBuffer;

	/**
	 * Each byte becomes unpadded lowercase hex preceded by a comma. For example, {0x0A, 0xFF}
	 * gives ",a,ff".
	 */
	protected static String hexDump(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			result += "," + Integer.toHexString(bytes[i] & 0xFF);
		}

		return result;
	}
}
