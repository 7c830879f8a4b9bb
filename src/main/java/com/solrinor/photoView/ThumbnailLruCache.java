/*
 * LRU cache for ThumbnailLoader with capacity and entry sizes in kilobytes, rounded down; a 96x96
 * ARGB_8888 thumbnail, 384 bytes per row, counts as 36.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ThumbnailLruCache extends LruCache<String, Bitmap> {

	final ThumbnailLoader owner;

	ThumbnailLruCache(ThumbnailLoader thumbnailLoader, int cacheSize) {
		super(cacheSize);
		this.owner = thumbnailLoader;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return sizeOfBitmap(key, bitmap);
	}

	protected int sizeOfBitmap(String imageUri, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
