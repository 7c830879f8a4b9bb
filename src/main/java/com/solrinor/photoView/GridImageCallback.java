/*
 * Puts a loaded thumbnail on the grid cell whose image view is tagged with the same path; a
 * recycled cell or a null bitmap changes nothing.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * gridView中加载好图片的回调
 */
class GridImageCallback implements ThumbnailLoader.ThumbnailCallback {
	final PhotoGridAdapter adapter;

	GridImageCallback(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onThumbnailLoaded(Bitmap bitmap, String path) {
		ImageView image = (ImageView) adapter.gridView.findViewWithTag(path);
		if (bitmap != null && image != null) {
			image.setImageBitmap(bitmap);
		}
	}


}
