/*
 * Decodes the file at a path at full resolution, since inSampleSize 1 means no downsampling, and
 * caches the result under that path without notifying anyone.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从本地decode出图片
 */
class FileDecodeTask implements Runnable {
	final ThumbnailLoader loader;
	private final String path;

	FileDecodeTask(ThumbnailLoader loader, String path) {
		this.loader = loader;
		this.path = path;
	}

	@Override
	public void run() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		loader.cacheIfAbsent(path, bitmap);
	}
}
