/*
 * Decodes one image file at full size on whatever thread runs it, then hands the bitmap to the
 * owning ImageLoader's cache under its path.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class ImageFileDecodeTask implements Runnable {

	final ImageLoader owner;
	private final String path;

	ImageFileDecodeTask(ImageLoader owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		BitmapFactory.Options optons = new BitmapFactory.Options();
		//设置为1，原图大小
		optons.inSampleSize = 1;
		Bitmap tmp = BitmapFactory.decodeFile(path, optons);
		// decodeFile returns null when the file cannot be decoded, and that null is passed on as
		// is.
		owner.cacheIfAbsent(path, tmp);
	}
}
