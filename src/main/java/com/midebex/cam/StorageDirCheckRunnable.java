/*
 * Clears folders on external storage. The root folder built from the storage path is always passed
 * to clearDirectory. The screenshot folder from AppConfig.screenshotDir is cleared only when it
 * already exists.
 */
package com.midebex.cam;

import android.os.Environment;

import com.solrinor.util.AppConfig;

import java.io.File;

class StorageDirCheckRunnable implements Runnable {
    final MainActivity activity;

    StorageDirCheckRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        String screenshotPath = Environment.getExternalStorageDirectory().getPath() + AppConfig.screenshotDir;
        String rootPath = Environment.getExternalStorageDirectory().getPath() + "/solrinor";
        File screenshotFolder = new File(screenshotPath);
        this.activity.clearDirectory(rootPath);
        if(screenshotFolder.exists()) {
            this.activity.clearDirectory(screenshotPath);
        }
    }
}
