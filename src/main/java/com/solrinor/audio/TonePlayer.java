/*
 * Runs on its own thread to turn a string into tones and play them through a streaming AudioTrack.
 * run() fills one sample list with two lead tones, two tones per character (low nibble first), a
 * one-byte CRC32 encoded the same way, and two end tones. It then sends the signal's length in
 * milliseconds to the handler, writes all samples at once, waits, and frees the track through
 * stopPlayback().
 */
package com.solrinor.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.midebex.cam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class TonePlayer extends Thread {

	private String payload;

	private AudioTrack track;

	private List<Short> samples = new ArrayList<Short>();

	/**
	 * Frequency of the last data tone, kept across characters so that a repeat spanning two
	 * characters is also split.
	 */
	int lastSymbol = -1;
	private Handler handler;

	public TonePlayer(String text, Handler handler) {
		this.payload = text;
		this.handler = handler;
		setPriority(MAX_PRIORITY);
	}

	private void playSymbol(AudioTrack audioTrack, char c) {
		// Only the low byte of each char is sent, and each nibble is 0..15, so every lookup hits
		// the table; e.g. 'A' (0x41) plays 3200 Hz for lo 1, then 3800 Hz for hi 4.
		short lo = (short) (c & 0xf);
		short hi = (short) ((short) (c & 0xf0) >> 4);

		for (int j = 0; j < 2; j++) {
			int hz = 0;
			if (j == 0) {// 低4bit对应的频率
				hz = FrequencyTable.frequencyForSymbol(lo);
			} else if (j == 1) {// 高4bit对应的频率
				hz = FrequencyTable.frequencyForSymbol(hi);
			}
			// repeated tones are split by a separator tone
			if (lastSymbol == hz) {
				appendTone(AudioConstants.SEPARATOR_TONE_HZ);
			}
			appendTone(hz);
			lastSymbol = hz;
		}

	}

	private void appendTone(int i) {
		double frequency = ((double) i) / AudioConstants.SAMPLE_RATE;// 归一化频率
		// Each tone is 22050/10 = 2205 samples, i.e. 100 ms, and its phase restarts at 0.
		final int totalSamples = AudioConstants.SAMPLE_RATE / 10;// 生成的数组长度
		double twiceFrequencyPi = 2.0 * frequency * Math.PI;
		double phase = 0.0;
		for (int j = 0; j < totalSamples; j++) {
			short val = (short) (AudioConstants.MAX_AMPLITUDE * Math
					.sin(phase));// phase是自变量
			phase += twiceFrequencyPi;// 相位增越大，曲线密度越小；可以理解为函数自变量的系数
			samples.add(val);
		}
	}

	@Override
	public void run() {
		final int minSize = AudioTrack.getMinBufferSize(AudioConstants.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC,
				AudioConstants.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
		track.play();

		appendTone(AudioConstants.LEAD_TONE_HZ);
		appendTone(AudioConstants.LEAD_TONE_HZ);

		for (int i = 0; i < payload.length(); i++) {
			char c = payload.charAt(i);
			playSymbol(track, c);
		}
		char crc = checksum(payload);
		playSymbol(track, crc);

		Log.w("OutAudio", String.format("play crc = %d", (byte) crc));

		appendTone(AudioConstants.END_TONE_HZ);
		appendTone(AudioConstants.END_TONE_HZ);

		short[] dates = new short[samples.size()];
		for (int i = 0; i < samples.size(); i++) {
			dates[i] = samples.get(i).shortValue();
		}

		Log.e("OutAudio", "myList size==" + samples.size());
		Message msg = handler.obtainMessage();
		// For one character with no separators: 2 lead + 2 data + 2 checksum + 2 end = 8 tones,
		// 17640 samples, giving 800 ms.
		msg.arg2 = samples.size() * 1000 / AudioConstants.SAMPLE_RATE;
		msg.what = R.id.PLAYVOICE_PROGRESS;
		handler.sendMessage(msg);

		try {
			track.write(dates, 0, dates.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In stream mode the write returns once the samples are queued, so this pause lets the
		// buffered tail play before the track is flushed and stopped.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		stopPlayback();
	}

	/**
	 * Nulling the track makes later calls do nothing; synchronized keeps two callers from
	 * releasing it at once.
	 */
	synchronized public void stopPlayback() {
		if (track != null) {
			track.flush();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			track.stop();
			track.release();
			track = null;
		}
	}

	private char checksum(String in) {
		String input = in;
		CRC32 crc = new CRC32();
		byte[] bytes = new byte[input.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) input.charAt(i);
		}
		crc.update(bytes);
		// Only the low 8 bits of the CRC32 over the low bytes of the chars are kept, so the
		// checksum fits one encoded character.
		byte c = (byte) (crc.getValue() & 0xFF);
		Log.w("Decode Audio", String.format("input = %s crc = %d", in, c));
		return ((char) c);
	}

}
