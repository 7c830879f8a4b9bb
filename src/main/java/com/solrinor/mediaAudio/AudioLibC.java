/*
 * JNI binding to the native speex library. init loads the library and opens the codec in mode 4,
 * after which SpeexCodec calls the native encode and decode.
 */
package com.solrinor.mediaAudio;

/**
 * 
 * 语音调用大binary库的java程序
 * 
 * 在通话中，负责语音的编码和解码
 * 
 * 
 */
 class AudioLibC {
	private static final int DEFAULT_MODE = 4;

	public void init() {
		loadNativeLibrary();
		open(DEFAULT_MODE);

	}

	private void loadNativeLibrary() {
		// A load failure is only printed; the open call that follows then fails with
		// UnsatisfiedLinkError.
		try {
			System.loadLibrary("speex");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public native int open(int compression);

	public native int decode(byte[] encoded, short[] decoded, int size);

	public native int encode(short[] lin, int offset, byte[] encoded, int size);

	public native void close();

	public native int getFrameSize();

}
