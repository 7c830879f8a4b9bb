/*
 * Runs once when the main message queue goes idle and moves the popup to the left edge at the root
 * view's height, at full screen width. Returning false removes the handler after that single run.
 */
package com.midebex.cam;

import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

class PopupPositionIdleHandler implements MessageQueue.IdleHandler {

	final PhotoWallAallsActivity activity;

	PopupPositionIdleHandler(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean queueIdle() {
		if (activity.popupWindow != null) {
			DisplayMetrics m = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(m);
			int screenWidth = m.widthPixels;
			int screenHeight = m.heightPixels;
			activity.popupWindow.update(0, activity.rootView.getHeight(), screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return false;
	}
}
