/*
 * Shared constants for the tone signal: marker tone frequencies, the 22050 Hz sample rate and the
 * peak 16-bit amplitude used to scale each sine sample.
 */
package com.solrinor.audio;

public class AudioConstants {

  final static int TONE_INDEX_17=17;
  final static int TONE_INDEX_18=18;
  final static int TONE_INDEX_20=20;

  final static int LEAD_TONE_HZ=6400;
  final static int END_TONE_HZ=6600;
  final static int SEPARATOR_TONE_HZ=7000;
  final static int SAMPLE_RATE=22050;
  final static int FRAME_SAMPLES=256;
  final static float SCALE_MIN=2.0f;
  final static float SCALE_MAX=10.0f;
  final static int MAX_AMPLITUDE=Short.MAX_VALUE;
}
