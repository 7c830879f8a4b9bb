/*
 * Wraps the playback activity's advancePlayTime call as a Runnable, so it can be scheduled
 * wherever a Runnable is accepted.
 */
package com.midebex.cam;

/**
 * Moves the playback screen's clock on by one second (PlayBackVideoActivity.advancePlayTime).
 */
class ProgressRunnable implements Runnable {

	final PlayBackVideoActivity activity;

	ProgressRunnable(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.advancePlayTime();
	}
}
