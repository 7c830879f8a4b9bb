/*
 * Memory cache of decoded bitmaps whose capacity and entry sizes are both in kilobytes, rounded
 * down; a 200x150 ARGB_8888 bitmap, 800 bytes per row, counts as 117.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	final ImageLoader owner;

	BitmapLruCache(ImageLoader owner, int cacheSize) {
		super(cacheSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return sizeOfBitmap(key, bitmap);
	}

	protected int sizeOfBitmap(String imageUri, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
