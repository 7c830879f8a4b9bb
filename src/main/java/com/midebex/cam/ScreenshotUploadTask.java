/*
 * Grabs the current video frame from MediaRenderer and saves it, with a logo mark, into
 * mediaHelper's screenshot directory along with the user id and netChannel. It then posts message
 * 9 after 100 ms, and the handler uses that message to re-enable the screenshot controls and show
 * success.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.mediaVideo.MediaRenderer;

class ScreenshotUploadTask implements Runnable{

    final ControlActivity activity;
    
    ScreenshotUploadTask(ControlActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Bitmap bitmap = MediaRenderer.getBitmap();
        String userId = UserInfoBean.getInstance().getUserID();
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.albums_logo);

        activity.mediaHelper.saveScreenshot(userId,activity.context, bitmap, activity.mediaHelper.getScreenshotDir(), mark, activity.getContentResolver(), activity.netChannel);
        activity.handler.sendEmptyMessageDelayed(9, 100);
    }

}
