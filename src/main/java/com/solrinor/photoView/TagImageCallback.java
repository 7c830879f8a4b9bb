/*
 * Puts a finished bitmap into the list row whose thumbnail is tagged with the loader's local path;
 * if that row was recycled or scrolled away, nothing matches and the bitmap is not shown.
 */
package com.solrinor.photoView;

import android.graphics.Bitmap;
import android.widget.ImageView;

class TagImageCallback implements ImageLoader.ImageLoadCallback {

	final DeviceListAdapter adapter;

	TagImageCallback(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap,String url){
		ImageView thumbnail = (ImageView) adapter.listView.findViewWithTag(url);
        if (bitmap != null && thumbnail != null) {
            thumbnail.setImageBitmap(bitmap);
        }
    }
}
