/*
 * A Handler built with the default constructor, so it binds to the creating thread's Looper. It
 * keeps its ImageDetailsActivity and does not override handleMessage.
 */
package com.midebex.cam;

import android.os.Handler;

/**
 * The full-screen viewer's handler. The viewer posts message 1 to it 400 ms after it opens;
 * nothing in the viewer answers that message.
 */
class ImageDetailsHandler extends Handler {

	final ImageDetailsActivity activity;

	ImageDetailsHandler(ImageDetailsActivity activity) {
		this.activity = activity;
	}
}
