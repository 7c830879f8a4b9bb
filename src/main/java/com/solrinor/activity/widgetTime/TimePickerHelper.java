/*
 * Reads the screen height for callers that size the time picker's wheels.
 */
package com.solrinor.activity.widgetTime;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen measures for sizing the time picker's wheels. */
public class TimePickerHelper {

	private final Activity activity;

	public TimePickerHelper(Activity activity) {
		this.activity = activity;
	}

	public int getScreenHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills a new DisplayMetrics on each call from the default display of the activity's
		// window manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
