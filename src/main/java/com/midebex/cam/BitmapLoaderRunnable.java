/*
 * Decodes the image at the activity's current index, the one before it and the two after it, each
 * downsampled rather than loaded at full size. Each decoded bitmap goes into three shared places:
 * the activity's bitmaps array, a new ImageView in imageViews at the same index, and bitmapCache
 * keyed by file path. When all neighbours are done it posts message 0 to exitHandler. Any
 * exception is printed and swallowed, so a failure part way through leaves the earlier slots
 * filled and sends no message.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import com.solrinor.log.AppLog;

class BitmapLoaderRunnable implements Runnable {
    
    BitmapLoaderRunnable(final InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        try {
            activity.pendingIndex = activity.currentIndex;
            if (activity.pendingIndex == activity.currentIndex) {
                ImageView view = new ImageView(
                        activity.context);
                String path = activity.imagePaths.get(activity.pendingIndex)
                        .toString();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // getSampleSize can work from the file's real dimensions.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Passes -1 and a 16384-pixel budget (128 * 128) to getSampleSize.
                options.inSampleSize = InstructionsActivity.getSampleSize(options, -1,
                        128 * 128);
                AppLog.info(activity.logTag, "options.inSampleSize"
                        + options.inSampleSize);
                // Must be reset before the real decode, or decodeFile would again return only
                // bounds and no bitmap.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                activity.bitmaps[activity.pendingIndex] = bitmap;
                view.setImageBitmap(bitmap);
                activity.imageViews[activity.pendingIndex] = view;
                
                activity.bitmapCache.put(path, bitmap);
                
                // The index check keeps get from being called with -1 when the first image is
                // current.
                if (activity.pendingIndex != 0
                        && activity.imagePaths
                                .get(activity.pendingIndex - 1) != null) {
                    path = activity.imagePaths
                            .get(activity.pendingIndex - 1).toString();
                    // Reuses the options computed from the current image, so this neighbour gets
                    // the same sample size whatever its own dimensions.
                    bitmap = BitmapFactory.decodeFile(path,
                            options);
                    activity.bitmaps[activity.pendingIndex - 1] = bitmap;
                    
                    // Each neighbour slot gets its own ImageView showing its own bitmap.
                    view = new ImageView(activity.context);
                    view.setImageBitmap(bitmap);
                    activity.imageViews[activity.pendingIndex - 1] = view;
                    
                    activity.bitmapCache.put(path, bitmap);
                }
                // Skips the next image when the current one is last; with 5 paths and index 4,
                // size() - 1 is 4, so nothing is decoded.
                if (activity.pendingIndex != activity.imagePaths.size() - 1
                        && activity.imagePaths
                                .get(activity.pendingIndex + 1) != null) {
                    path = activity.imagePaths
                            .get(activity.pendingIndex + 1).toString();
                    bitmap = BitmapFactory.decodeFile(path,
                            options);
                    activity.bitmaps[activity.pendingIndex + 1] = bitmap;
                    view = new ImageView(activity.context);
                    view.setImageBitmap(bitmap);
                    activity.imageViews[activity.pendingIndex + 1] = view;
                    
                    activity.bitmapCache.put(path, bitmap);
                }
                // The bound is checked before get; with 5 paths and index 3, index 5 is not below
                // 5, so this step is skipped.
                if (activity.pendingIndex + 2 < activity.imagePaths.size()
                        && activity.imagePaths
                                .get(activity.pendingIndex + 2) != null) {
                    path = activity.imagePaths
                            .get(activity.pendingIndex + 2).toString();
                    bitmap = BitmapFactory.decodeFile(path,
                            options);
                    activity.bitmaps[activity.pendingIndex + 2] = bitmap;
                    view = new ImageView(activity.context);
                    view.setImageBitmap(bitmap);
                    activity.imageViews[activity.pendingIndex + 2] = view;
                    
                    activity.bitmapCache.put(path, bitmap);
                }
                // Message 0 tells the receiver that new bitmaps are ready.
                Message m = new Message();
                m.what = 0;
                activity.exitHandler.sendMessage(m);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    final InstructionsActivity activity;

}
