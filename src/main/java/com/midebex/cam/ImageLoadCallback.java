/*
 * Puts a loaded bitmap into the row image whose tag equals the image URI, looked up in the
 * adapter's list view when the callback fires. If the bitmap is null or no view carries that tag,
 * nothing is set.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solrinor.photoView.ImageLoader;

class ImageLoadCallback implements ImageLoader.ImageLoadCallback {
    final DeviceListActivity.DeviceListAdapter adapter;

    ImageLoadCallback(DeviceListActivity.DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

	@Override
	public void onImageLoaded(Bitmap bitmap, String uri) {
		ImageView imageView = (ImageView) adapter.listView.findViewWithTag(uri);

        if (bitmap == null || imageView == null) return;
        imageView.setImageBitmap(bitmap);
	}
	
}
