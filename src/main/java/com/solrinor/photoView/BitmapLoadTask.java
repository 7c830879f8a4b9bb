/*
 * Makes one thumbnail for a path, posts it to a handler as Message.obj, then offers it to the
 * loader's cache.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

/**
 * bitmap加载任务
 */
class BitmapLoadTask implements Runnable {
	final ThumbnailLoader loader;
	private final String path;
	private final Point size;
	private final Handler handler;

	BitmapLoadTask(ThumbnailLoader loader, String path, Point size,
			Handler handler) {
		this.loader = loader;
		this.path = path;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Video paths go to a separate thread, so this task returns without posting;
		// VideoThumbnailTask posts instead.
		if (path.contains(".mp4")) {
			new Thread(new VideoThumbnailTask(this, path, handler)).start();
			return;
		}
		// A null size is passed to decodeSampled as a 0 by 0 target.
		Bitmap bitmap = loader.decodeSampled(path, size == null ?  0 : size.x, size == null ? 0 : size.y);
		Message message = handler.obtainMessage();
		message.obj = bitmap;
		handler.sendMessage(message);
		loader.cacheIfAbsent(path, bitmap);
	}
}
