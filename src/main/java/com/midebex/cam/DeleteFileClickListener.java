/*
 * Deletes the current image file after the user confirms. It then drops the path from the shared
 * list, refreshes the gallery adapter, and shows a neighbouring image or an empty state.
 */
package com.midebex.cam;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Gallery;

import com.solrinor.log.AppLog;

import java.io.File;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
    
    DeleteFileClickListener(final InstructionsActivity activity,
            String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(filePath);
        // The delete result is not checked; the path is removed from the list either way.
        file.delete();
        activity.imagePaths.remove(activity.currentIndex);
        
        activity.baseWidget.notifyDataSetChanged();
        
        AppLog.info(activity.logTag, "num-->" + activity.currentIndex);
        AppLog.info(activity.logTag, "filenames.size()-->"
                + activity.imagePaths.size());
        if (activity.imagePaths.size() > 0) {
            // When the deleted image was the last one, the previous image is shown. With 3 images
            // and index 2 deleted, size becomes 2, so index 1 is shown.
            if (activity.currentIndex == activity.imagePaths.size()) {
                
                activity.showImage(activity.currentIndex - 1); // 载入图片
                activity.orderText
                        .setText((activity.currentIndex + 1)
                                + "/" + activity.imagePaths.size());
            }
            else {
                
                // Otherwise the image that moved into the removed slot takes the same index.
                activity.showImage(activity.currentIndex); // 载入图片
                activity.orderText
                        .setText((activity.currentIndex + 1)
                                + "/" + activity.imagePaths.size());
            }
        }
        else {
            // With no images left, shows the empty-state text and hides the switcher and both
            // arrows.
            activity.orderText.setText("没有截图文件");
            activity.imageSwitcher.setVisibility(View.GONE);
            activity.rightButton.setVisibility(Gallery.GONE);
            activity.leftButton.setVisibility(Gallery.GONE);
        }
    }
    
    
    final InstructionsActivity activity;
    private final String filePath;

}
