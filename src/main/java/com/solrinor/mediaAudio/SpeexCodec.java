/*
 * Wraps one native Speex codec. Constructing it loads and opens the codec. encode turns a PCM
 * block into a right-sized byte array, and decode turns one encoded frame into at most 160
 * samples. Both methods use the same encodeBuffer, so calls on one instance must not overlap,
 * which is why AudioStreamer locks on it.
 */
package com.solrinor.mediaAudio;

import com.solrinor.log.AppLog;

/**
 * SpeexCodec
 * 
 * 对音频数据进行Speex编码.
 * 
 */
public class SpeexCodec {
	private String TAG = getClass().getSimpleName();
	private AudioLibC nativeLib = new AudioLibC();
	public static int MAX_INPUT_LENGTH = 1024;
	private byte[] encodeBuffer = new byte[MAX_INPUT_LENGTH];

	public SpeexCodec() {
		nativeLib.init();
	}

	public byte[] encode(short[] lin) {
		int bytesProcessed = 0;
		byte[] result = null;
		bytesProcessed = nativeLib.encode(lin, 0, encodeBuffer, lin.length);

		// A native result of zero or less returns null, and the caller drops the block.
		if (bytesProcessed > 0) {
			result = new byte[bytesProcessed];
			System.arraycopy(encodeBuffer, 0, result, 0, bytesProcessed);
		}

		return result;
	}

	public short[] decode(byte[] data) {
		short[] result = null;
		// Input longer than the 1024-byte buffer is rejected with null before any copy.
		if (data.length > MAX_INPUT_LENGTH) {
			AppLog.error(TAG, "音频数据太长了！");
			return result;
		}
		result = null;
		// Room for 160 samples, the same as one 20 ms block at 8000 Hz that RecordThread encodes.
		short[] rawData = new short[160];
		System.arraycopy(data, 0, encodeBuffer, 0, data.length);
		int rawLength = nativeLib.decode(encodeBuffer, rawData, rawData.length);
		if (rawLength > 0) {
			result = new short[rawLength];
			System.arraycopy(rawData, 0, result, 0, rawLength);
		}

		return result;
	}

}
