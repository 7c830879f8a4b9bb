/*
 * Saves the frame currently shown by MediaRenderer as a screenshot for the current user. It
 * decodes the album logo from resources and hands the frame, logo, screenshot directory, content
 * resolver and the activity's screen type to mediaHelper.saveScreenshot. It sends no message
 * itself.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaVideo.MediaRenderer;

class SaveThumbnailTask implements Runnable {
	
	final PlayBackVideoActivity activity;
	
	SaveThumbnailTask(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		 Bitmap bmp = MediaRenderer.getBitmap();
	     String userID = UserInfoBean.getInstance().getUserID();
	     Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.albums_logo);
	     activity.mediaHelper.saveScreenshot(userID, activity.context, bmp, activity.mediaHelper.getScreenshotDir(), logo, activity.getContentResolver(), activity.screenType);
	}
}
