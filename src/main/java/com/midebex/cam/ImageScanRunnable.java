/*
 * Lists the files of one directory on a worker thread and appends matching image paths to the
 * activity's imagePaths. It then posts message 1 to exitHandler to start the gallery setup.
 */
package com.midebex.cam;

import com.solrinor.log.AppLog;

import java.io.File;

class ImageScanRunnable implements Runnable {
    
    ImageScanRunnable(final InstructionsActivity activity, final File directory) {
        this.activity = activity;
        this.directory = directory;
    }
    
    @Override
    public void run() {
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory; the list is then left
        // unchanged.
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    String filepath = file.getAbsolutePath();
                    // By operator precedence, only jpeg files need the fixed name in their path;
                    // jpg, gif, bmp and png are taken from any path. The suffix match is
                    // case-sensitive.
                    if ((filepath.contains("SolrinorCam") && filepath
                            .endsWith("jpeg")) || filepath.endsWith("jpg")
                            || filepath.endsWith("gif")
                            || filepath.endsWith("bmp")
                            || filepath.endsWith("png")) {
                        AppLog.info(activity.logTag, filepath);
                        activity.imagePaths.add(filepath);
                    }
                }
            }
        }
        // Sent even when nothing matched, so the receiver can show the empty state.
        activity.exitHandler.sendEmptyMessage(1);
    }
    
    final InstructionsActivity activity;
    private final File directory;

}
