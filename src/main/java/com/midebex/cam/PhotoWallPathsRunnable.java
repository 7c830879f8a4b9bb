/*
 * Deletes each path in activity.paths through the activity's deletePhoto, then sends message 6 to
 * the activity's handler once the loop ends.
 */
package com.midebex.cam;

class PhotoWallPathsRunnable implements Runnable {

	final PhotoWallAallsActivity activity;

	PhotoWallPathsRunnable(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < activity.paths.size(); i++) {
			activity.deletePhoto(activity.paths.get(i));
		}
		activity.handler.sendEmptyMessage(6);
	}
}
