/*
 * Bounded buffer of raw audio packets that sits between the network side and AudioStreamer's
 * playback thread. enqueue adds a whole packet and notifies the shared lock. The consumer waits on
 * getLock() while hasFrames() is false, then calls popFrame, which removes the oldest packet and
 * parses its header into an AudioFrame. Both sides must use the same lock object. A packet that
 * arrives while 90 entries are held is logged and dropped.
 */
package com.solrinor.mediaAudio;

import com.solrinor.log.AppLog;
import com.solrinor.mediaVideo.PacketSink;
import com.solrinor.protocol.PacketReader;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioFrameQueue implements PacketSink {
	private String TAG = getClass().getSimpleName();
	private ArrayBlockingQueue<byte[]> queue = null;
	private static AudioFrameQueue instance;
	private final Object lock = new Object();

	@Override
	public Object getLock() {
		return lock;
	}

	/**
	 * Lazy singleton without synchronization.
	 */
	public static AudioFrameQueue getInstance() {
		if (instance == null) {
			instance = new AudioFrameQueue();
		}
		return instance;
	}

	private AudioFrameQueue() {
		// Fixed capacity of 90 packets; add() throws rather than blocks once it is full.
		queue = new ArrayBlockingQueue<byte[]>(15 * 6);
	}

	@Override
	public void clear() {
		if (queue != null) {
			queue.clear();
		}
	}

	/** Empties the queue; it stays for the next stream, as for FrameQueue.shutdown(). */
	public void release() {
		if (queue != null) {
			queue.clear();
		}
	}

	@Override
	public boolean hasFrames() {
		return !queue.isEmpty();
	}

	/**
	 * 获取第一个
	 */
	public AudioFrame popFrame() {
		AudioFrame audio = null;
		byte[] content = null;
		content = (byte[]) queue.poll();

		if (content == null) {
			audio = null;
		} else {

			try {
				// The header is 1 type byte, a 2-byte length at offset 1, a 4-byte sequence number
				// at offset 3 and a 4-byte timestamp at offset 7, so the payload starts at 11. For
				// example, a length of 200 copies bytes 11 through 210.
				int length = PacketReader.readUInt16(content,
						1);
				if (length < 0) {
					AppLog.error(TAG,"错误包的序列号====="+PacketReader.readUInt32(content,3));
					AppLog.error(TAG, "错误包的时间戳====="+PacketReader.readUInt32(content,7));
					throw new RuntimeException("错误包！！！！！！！");
				}
				audio = new AudioFrame();
				byte[] temp = new byte[length];
				System.arraycopy(content,11, temp, 0, temp.length);
				audio.setData(temp);
				audio.setSequenceNumber(PacketReader.readUInt32(content, 3));
				audio.setTimeStamp(PacketReader.readUInt32(content,7));
			} catch (Exception e) {
				// Any parse failure yields null, the same result as an empty queue, so callers
				// treat both cases alike. This includes a length larger than the packet holds,
				// where arraycopy throws.
				audio = null;
				e.printStackTrace();
			}
		}

		return audio;
	}

	@Override
	public boolean enqueue(byte[] data) {
		try {
			if (queue != null) {
				// lock.notify() needs the caller to hold getLock()'s monitor. On a full queue, add
				// throws IllegalStateException; the packet is then dropped, yet true is still
				// returned.
				queue.add(data);
				lock.notify();
			}
		} catch (IllegalStateException ise) {
			AppLog.error(TAG,TAG+"队列满了！！！！");
		}

		return true;
	}

}
