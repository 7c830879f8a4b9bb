/*
 * Logs each completed media scan under the ExternalStorage tag: first the scanned path, then the
 * URI the scanner returned, which is null if the scan failed.
 */
package com.midebex.cam;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.solrinor.log.AppLog;

class MediaScanLogListener implements MediaScannerConnection.OnScanCompletedListener {

	final ImageDetailsActivity activity;
	MediaScanLogListener(ImageDetailsActivity activity) {
		this.activity=activity;
	}
	
	
	public void onScanCompleted(String paramString, Uri paramUri) {
		AppLog.info("ExternalStorage", "Scanned " + paramString + ":");
		AppLog.info("ExternalStorage", "-> uri=" + paramUri);
	}
}
