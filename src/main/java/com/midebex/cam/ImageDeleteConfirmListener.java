/*
 * Deletes the image at the given path once the delete confirmation is accepted. It then drops the
 * image from the shared PhotoList path list and refreshes the detail pager and its index text.
 */
package com.midebex.cam;

import android.content.DialogInterface;

import com.solrinor.photowallfallsdemo.PhotoList;

import java.io.File;

class ImageDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ImageDetailsActivity activity;

	private final String path;

	ImageDeleteConfirmListener(ImageDetailsActivity activity,String path) {
		this.activity=activity;
		this.path = path;
	}
	
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        File localFile = new File(this.path);
        this.activity.deleteImage(this.path);
        localFile.delete();

        // Removal goes by the activity's current position, which must point at this path's entry.
        PhotoList.imagePaths.remove(this.activity.currentPosition);
        this.activity.scanMedia();
        this.activity.deleted = true;
        this.activity.pagerAdapter.notifyDataSetChanged();
        if (PhotoList.imagePaths.size() > 0) {
            // Deleting the last item leaves the position equal to the new size, so the pager steps
            // back one. For example, deleting item 5 of 5 shows 4/4.
            if (this.activity.currentPosition == PhotoList.imagePaths.size()) {
                this.activity.viewPager.setCurrentItem(this.activity.currentPosition - 1);
                this.activity.indexText.setText(this.activity.currentPosition + "/" + PhotoList.imagePaths.size());
            } else {
                this.activity.viewPager.setCurrentItem(this.activity.currentPosition);
                this.activity.indexText.setText(this.activity.currentPosition + 1 + "/" + PhotoList.imagePaths.size());
            }
        } else {
            // With no images left, the detail screen is closed.
            this.activity.onBackPressed();
        }
	}
}
