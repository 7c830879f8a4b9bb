/*
 * Gets a video's thumbnail, reusing a PNG saved beside it when that file decodes, and posts the
 * thumbnail to the handler before caching it.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

/**
 * 视频缩略图加载任务
 */
class VideoThumbnailTask implements Runnable {
	final BitmapLoadTask task;
	private final String path;
	private final Handler handler;

	VideoThumbnailTask(BitmapLoadTask task, String path, Handler handler) {
		this.task = task;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap;
		// For example, "/m/clip.mp4" becomes "/m/cliptemp.png"; every ".mp4" in the path is
		// replaced.
		String cacheFileName = path.replace(".mp4", "temp.png");
		bitmap = BitmapFactory.decodeFile(cacheFileName);
		// A missing or unreadable PNG makes the loader build the thumbnail and save it for next
		// time.
		if (bitmap == null) {
			bitmap = task.loader.createVideoThumbnail(path);
			task.loader.saveThumbnail(cacheFileName, bitmap);
		}
		Message message = handler.obtainMessage();
		message.obj = bitmap;
		handler.sendMessage(message);
		task.loader.cacheIfAbsent(path, bitmap);
	}
}
