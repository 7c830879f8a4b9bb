/*
 * A lazily created singleton around a lock-free queue; frames leave in the order they were
 * submitted.
 */
package com.solrinor.mediaVideo;

import com.midebex.cam.MediaActivity;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Decoded frames on their way from DecoderThread to MediaRenderer. The renderer waits on
 * MediaActivity.lock while the queue is empty, so submit() notifies that lock.
 */
public class DecodedFrameQueue {

	private static DecodedFrameQueue instance;

	private final ConcurrentLinkedQueue<FrameData> frames = new ConcurrentLinkedQueue<FrameData>();

	private DecodedFrameQueue() {
	}

	public static synchronized DecodedFrameQueue getInstance() {
		if (instance == null) {
			instance = new DecodedFrameQueue();
		}
		return instance;
	}

	public void submit(FrameData frame) {
		synchronized (MediaActivity.lock) {
			// The add happens inside the lock, so a renderer that checks the queue and waits under
			// that same lock cannot miss the notify.
			frames.add(frame);
			// notify wakes only one waiting thread.
			MediaActivity.lock.notify();
		}
	}

	public int getFrameCount() {
		// size() on ConcurrentLinkedQueue walks the whole queue, so it costs time in proportion to
		// the frames held and can be stale while other threads change the queue.
		return frames.size();
	}

	/** The oldest frame, or null when there is none. */
	public FrameData takeFrame() {
		return frames.poll();
	}

	public void clear() {
		// Runs without the lock and wakes no waiting renderer.
		frames.clear();
	}
}
