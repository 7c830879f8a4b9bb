/*
 * Drives the image viewer through handler messages. Message 1 comes after the directory scan: it
 * sorts the paths, builds the adapter and sizes the caches. Message 0 comes after each bitmap load
 * and refreshes the gallery. Message 7 clears exitPending.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Gallery;
import android.widget.ImageView;

import com.solrinor.activity.base.GalleryAdapter;
import com.solrinor.log.AppLog;

import java.util.Collections;

class InstructionsLoadHandler extends Handler {
    
    InstructionsLoadHandler(final InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        
            case 0:
                activity.baseWidget.notifyDataSetChanged();
                break;
            case 1:
                // Sorting then reversing gives descending string order; for example "img_2.jpg"
                // comes before "img_1.jpg".
                Collections.sort(activity.imagePaths);
                
                Collections.reverse(activity.imagePaths);
                // A new adapter is built on each scan result, so a second message 1 replaces the
                // one the gallery holds.
                activity.baseWidget = new GalleryAdapter(
                        activity.imagePaths, activity.context);
                AppLog.info(activity.logTag, "读完数据filenames-->"
                        + activity.imagePaths.size());
                if (activity.imagePaths.size() == 0) {
                    activity.orderText.setTextSize(20);
                    activity.orderText.setText("没有截图文件");
                    activity.leftButton.setVisibility(Gallery.GONE);
                    activity.rightButton.setVisibility(Gallery.GONE);
                }
                else {
                    
                    // Both arrays are sized to the path list, so BitmapLoaderRunnable's indices up
                    // to size - 1 fit; deleting paths later does not shrink them.
                    activity.imageViews = new ImageView[activity.imagePaths.size()];
                    activity.bitmaps = new Bitmap[activity.imagePaths.size()];
                    activity.baseWidget.notifyDataSetChanged();
                    activity.gallery.setAdapter(activity.baseWidget);
                    activity.gallery.setSelection(0);
                    activity.showImage(0);
                    
                    // The listener is set after the initial selection, so selecting item 0 here
                    // does not go through it.
                    activity.gallery
                            .setOnItemSelectedListener(new InstructionsItemSelectedListener(this));
                }
                break;
            
            case 7:
                activity.exitPending = false;
                break;
            
            }
    }
    
    
    final InstructionsActivity activity;

}
