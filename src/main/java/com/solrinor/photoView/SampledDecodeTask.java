/*
 * Decodes a file with subsampling on the loader's worker thread and caches it under the same path
 * loadSampled looks up; a failed decode, which yields null, is not cached.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;

class SampledDecodeTask implements Runnable {
	
	final ImageLoader owner;
	private final String path;

	SampledDecodeTask(ImageLoader owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap sampled = owner.decodeSampled(path, 0, 0);
		owner.cacheIfAbsent(path, sampled);
	}
}
