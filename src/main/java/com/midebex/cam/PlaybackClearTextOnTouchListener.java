/*
 * Touch listener that makes the right-hand part of the playback screen's password field act as a
 * clear area, judged only by the x position of the touch.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the rightmost quarter of the password field clears it; returning false lets the field
 * still handle the touch.
 */
class PlaybackClearTextOnTouchListener implements View.OnTouchListener {
	
	final PlayBackVideoActivity activity;
	
	PlaybackClearTextOnTouchListener(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The coordinates are cut to whole pixels, while the threshold they are compared with
		// stays a double.
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		// Example: with getRight() 400, any x from 300 up clears the text; x is view-relative
		// while getRight() is parent-relative.
		if (eventX >= activity.passwordEdit.getRight()
				- activity.passwordEdit.getRight() * 0.25) {
			activity.passwordEdit.setText("");
		}
		return false;
	}
}
