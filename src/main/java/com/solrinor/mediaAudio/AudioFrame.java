/*
 * Mutable holder for one received audio frame. AudioFrameQueue.popFrame fills in the payload,
 * sequence number and timestamp from a queued packet. AudioStreamer's playback thread then decodes
 * and plays the payload and compares the timestamp with the video clock.
 */
package com.solrinor.mediaAudio;

/**
 * 
 *音频数据帧头的定义
 * 
 * 从服务器收到的数据包的概念是 1个字节的包类型+2个字节的长度+4个字节的序列号+4个字节的视频时间+n个字节的数据内容
 * 
 * 所以数据包content的第1字节到第10字节的内容描述的是该帧的帧头的结构，节帧的定义
 * 
 * 
 */

public class AudioFrame {
	private byte[] data = null;
	private long timeStamp;
	private int sequenceNumber;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	@Override
	public String toString() {
		return "timeStamp=" + timeStamp + ",sequenceNumber=" + sequenceNumber
				+ ",data.length=" + data.length;
	}

}
