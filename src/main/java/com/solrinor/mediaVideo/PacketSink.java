/*
 * Default methods let a sink implement only getLock, enqueue and clear: push forwards to enqueue,
 * and hasFrames forwards to hasFrame.
 */
package com.solrinor.mediaVideo;

/**
 * Where a receive thread puts the packets it reads: FrameQueue takes the video packets, and
 * AudioFrameQueue the audio ones. Callers hold getLock() while they hand a packet over, because
 * the sink notifies its consumer on that lock.
 */
public interface PacketSink {

	Object getLock();

	/** Takes one packet, header included; false if it was not taken. */
	boolean enqueue(byte[] data);

	void clear();

	default boolean push(byte[] data) {
		return enqueue(data);
	}

	/** True when a complete frame is waiting. */
	default boolean hasFrame() {
		// A sink that does not override this never reports a waiting frame.
		return false;
	}

	default boolean hasFrames() {
		return hasFrame();
	}
}
