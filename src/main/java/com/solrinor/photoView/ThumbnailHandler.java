/*
 * Hands a thumbnail built on the worker thread to its callback with the video path it was
 * requested for; it runs on the Looper of the thread that called ThumbnailLoader.load.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ThumbnailHandler extends Handler {

	final ThumbnailLoader owner;
	private final ThumbnailLoader.ThumbnailCallback callback;
	private final String key;

	ThumbnailHandler(ThumbnailLoader owner,ThumbnailLoader.ThumbnailCallback callback, String videoPath) {
		this.owner = owner;
		this.callback = callback;
		this.key = videoPath;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		callback.onThumbnailLoaded((Bitmap)message.obj, key);
	}

}
