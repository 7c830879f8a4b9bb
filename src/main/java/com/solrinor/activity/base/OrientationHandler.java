/*
 * Because it is built without a Looper argument, it runs its messages on the thread that created
 * it.
 */
package com.solrinor.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.midebex.cam.MediaActivity;

/**
 * Turns the player to the way the phone is held, on the messages SensorListener posts.
 */
public class OrientationHandler extends Handler {

	private final MediaActivity activity;

	public OrientationHandler(MediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value is ignored, so only the two orientations SensorListener sends take
		// effect.
		if (msg.what != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& msg.what != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			return;
		}
		// The request is skipped when it would change nothing, or when the screen is closing.
		if (!activity.isFinishing() && activity.getRequestedOrientation() != msg.what) {
			activity.setRequestedOrientation(msg.what);
		}
	}
}
