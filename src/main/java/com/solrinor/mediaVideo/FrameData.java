/*
 * Collects one frame's packet payloads into a growing byte stream, keyed by the frame index of its
 * first packet. append() compares indices to decide whether a packet belongs here, and the sign of
 * its result tells the caller which way the packet's frame lies. isReady() compares the packets
 * received with the expected count. release() frees the coded bytes after drawing.
 */
package com.solrinor.mediaVideo;

import java.io.ByteArrayOutputStream;

/**
 * One video frame, put together from the type-70 packets that share its frame index. The
 * payloads are kept in arrival order, so getData() is the frame's Annex-B bytes. After decoding,
 * the frame also carries its picture: YUV planes on the OpenGL path, RGB565 on the Canvas path.
 */
public class FrameData {

	/**
	 * True until the first append; frameIndex and the header fields mean nothing before that.
	 */
	private boolean empty = true;
	private int frameIndex;
	private boolean keyFrame;
	private long timestamp;
	/** Packets the frame is made of, as the first packet says; old-format streams may say 0. */
	private int sliceCount;
	/**
	 * Counts every packet added, including one with no payload.
	 */
	private int received;
	private ByteArrayOutputStream payload = new ByteArrayOutputStream();

	private byte[] yData;
	private byte[] uData;
	private byte[] vData;
	private byte[] rgbData;

	/**
	 * Adds a packet of frame frameIndex. An empty frame takes the packet's index, key flag,
	 * timestamp and slice count. Returns 0 when the packet was added to this frame, more than 0
	 * when it belongs to a later frame, and less than 0 when it belongs to an earlier one.
	 */
	public int append(VideoPacket p, int frameIndex) {
		if (empty) {
			empty = false;
			this.frameIndex = frameIndex;
			keyFrame = p.getKeyFrame();
			timestamp = p.getTimestamp();
			sliceCount = p.getSliceCount();
		} else if (frameIndex != this.frameIndex) {
			// Example: if the frame holds index 7, a packet for 8 gives 1 and a packet for 6 gives
			// -1; in both cases nothing is stored.
			return frameIndex > this.frameIndex ? 1 : -1;
		}
		byte[] data = p.getPayload();
		// A null payload adds no bytes but still counts as received below.
		if (data != null) {
			payload.write(data, 0, data.length);
		}
		// Duplicates are not detected: the same packet added twice counts twice, and its bytes
		// appear twice.
		received++;
		return 0;
	}

	/** True once every packet of the frame has arrived. */
	public boolean isReady() {
		// With a slice count of 3 the frame is ready after the third packet; with 0 or 1, after
		// the first.
		return !empty && received >= getPackageSize();
	}

	public boolean isKeyFrame() {
		return keyFrame;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** Packets expected; a slice count of 0 or 1 means the frame is one packet. */
	public int getPackageSize() {
		return Math.max(sliceCount, 1);
	}

	/** Packets received so far. */
	public int getVideoFrameCount() {
		return received;
	}

	public byte[] getData() {
		// After release() this returns an empty array, not null; otherwise each call copies the
		// whole stream.
		return payload == null ? new byte[0] : payload.toByteArray();
	}

	public byte[] getYData() {
		return yData;
	}

	public void setYData(byte[] yData) {
		this.yData = yData;
	}

	public byte[] getUData() {
		return uData;
	}

	public void setUData(byte[] uData) {
		this.uData = uData;
	}

	public byte[] getVData() {
		return vData;
	}

	public void setVData(byte[] vData) {
		this.vData = vData;
	}

	public byte[] getRgbData() {
		return rgbData;
	}

	public void setRgbData(byte[] rgbData) {
		this.rgbData = rgbData;
	}

	/**
	 * Drops the coded bytes and the RGB picture once the frame has been drawn. The YUV planes
	 * stay: MediaRenderer keeps the last drawn frame for getBitmap().
	 */
	public void release() {
		payload = null;
		rgbData = null;
	}
}
