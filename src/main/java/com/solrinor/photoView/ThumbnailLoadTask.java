/*
 * Decodes a sampled bitmap with a 0 by 0 target and caches it under its path, posting nothing.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;

/**
 * 缩略图加载任务
 */
class ThumbnailLoadTask implements Runnable {
	final ThumbnailLoader loader;
	private final String path;

	ThumbnailLoadTask(ThumbnailLoader loader, String path) {
		this.loader = loader;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap bitmap = loader.decodeSampled(path, 0, 0);
		loader.cacheIfAbsent(path, bitmap);
	}
}
