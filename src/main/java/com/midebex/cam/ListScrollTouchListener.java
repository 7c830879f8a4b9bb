/*
 * Shows or hides the floating edit popup based on the vertical direction of a drag on the list,
 * measured from the Y position recorded on touch down.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

import com.solrinor.log.AppLog;

class ListScrollTouchListener implements View.OnTouchListener {

	final MessageCenterActivity activity;

	ListScrollTouchListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int y = (int) event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activity.lastTouchY = y;
			AppLog.info(activity.logTag, "y->" + y);
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - activity.lastTouchY;
			// Moves of 5 pixels or less either way are ignored. A downward drag hides a visible
			// popup. An upward drag shows the popup only if none exists: touch down at 400 and
			// move to 390 gives dy -10.
			if (dy > 5) {
				if (activity.floatingEditView != null && activity.floatingEditView.isShown()) {
					activity.dismissEditPopup();
				}

			} else if (dy < -5) {
				if (activity.floatingEditView == null) {
					activity.showEditPopup();
				}

			}
			break;
		}
		// Returning false leaves the event unconsumed, so the list still receives it.
		return false;
	}
}
