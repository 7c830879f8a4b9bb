/*
 * Delivers a finished image load to its callback together with the cache key. It is built with no
 * Looper argument, so handleMessage runs on the creating thread, which must have a Looper.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	final ImageLoader owner;
	private final ImageLoader.ImageLoadCallback callback;
	private final String key;

	CallbackHandler(ImageLoader owner,ImageLoader.ImageLoadCallback callback, String key) {
		this.owner = owner;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		callback.onImageLoaded((Bitmap)message.obj, key);
	}

}
