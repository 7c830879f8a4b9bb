/*
 * Only changes are posted. lastOrientation starts as UNSPECIFIED, so the first clear reading
 * always posts.
 */
package com.solrinor.activity.base;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the way the phone is held. When that changes, it posts a
 * message whose what is the ActivityInfo orientation (portrait or landscape) to the handler.
 */
public class SensorListener implements SensorEventListener {

	/** Gravity on one axis must exceed the other by this much (m/s²) before the hold counts. */
	private static final float MARGIN = 3f;

	private final Handler handler;
	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public SensorListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		// Absolute values make upside-down and either sideways hold count the same way.
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		int orientation;
		// For example, x 2 and y 9.5 is portrait; x 7 and y 6 falls inside the margin and returns,
		// which keeps the last orientation. The band near 45 degrees stops the screen from
		// flipping back and forth.
		if (y > x + MARGIN) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (x > y + MARGIN) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return;
		}
		// Repeated readings of the same hold send nothing, so the handler receives one message per
		// change.
		if (orientation != lastOrientation) {
			lastOrientation = orientation;
			handler.sendEmptyMessage(orientation);
		}
	}

	/**
	 * The listener interface requires this method; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
