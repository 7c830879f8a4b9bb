/*
 * Loads the native library once, when the class is first used, and exposes the encoder's open,
 * encode and close calls.
 */
package com.solrinor.capture.audio;

/**
 * The native AAC encoder that AudioStreamer uses to turn the decoded 8 kHz PCM into AAC frames
 * for MP4 recording (library "conversion").
 */
public class ConversionLib {

	static {
		// If the library cannot be loaded, this throws UnsatisfiedLinkError at class
		// initialization, so the first use of the class fails.
		System.loadLibrary("conversion");
	}

	/** Opens the encoder for sampleRate and channels; handleOut receives the encoder handle. */
	public native int AACEncoderOpen1(int sampleRate, int channels, long[] handleOut);

	/** Encodes len bytes of 16-bit PCM into out; returns the AAC byte count. */
	public native int AACEncoderstart(byte[] pcm, int len, byte[] out);

	public native void AACEncoderClose1();
}
