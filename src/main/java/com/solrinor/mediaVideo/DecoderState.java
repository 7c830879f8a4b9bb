/*
 * create() returns a fresh instance on every call, while getInstance() lazily makes and returns
 * one shared instance; the two are never the same object.
 */
package com.solrinor.mediaVideo;

/**
 * The state shared by the video queue and the audio player. FrameQueue keeps one from create()
 * and the audio play thread takes the shared one from getInstance(); neither reads a member of
 * it yet, so it holds nothing.
 */
public class DecoderState {

	private static DecoderState instance;

	private DecoderState() {
	}

	public static DecoderState create() {
		return new DecoderState();
	}

	public static synchronized DecoderState getInstance() {
		if (instance == null) {
			instance = new DecoderState();
		}
		return instance;
	}
}
