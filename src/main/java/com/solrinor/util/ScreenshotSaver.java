/*
 * Copies the snapshot, draws the mark on the copy, writes it as JPEG and then registers the file
 * with MediaStore. Each step returns early with null if it fails, except the MediaStore insert.
 */
package com.solrinor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;

import com.solrinor.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves live-view snapshots: the picture, with the app's mark in its lower right corner, goes to
 * <screenshot dir>/<user id>/<yyyyMMddHHmmss>.jpg and into the MediaStore, where the photo wall
 * finds it. Also gives the time stamp the live view shows.
 */
public class ScreenshotSaver {

	private static final String TAG = ScreenshotSaver.class.getSimpleName();

	/** The screenshot directory on the external storage, ending in '/'. */
	public String getScreenshotDir() {
		return AppConfig.photoRootPath;
	}

	/** The current time, as the live view shows it (yyyy-MM-dd HH:mm:ss). */
	public String getPlayInitTime() {
		// Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Writes bitmap, marked with watermark, under dir/uid/. Returns the file's path, or null when
	 * there is no picture, no mounted storage or the write fails. netChannel (the network type the
	 * picture came over) does not change how it is saved.
	 */
	public String saveScreenshot(String uid, Context context, Bitmap bitmap, String dir, Bitmap watermark,
			ContentResolver resolver, int netChannel) {
		if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// dir and uid are joined with no separator, so dir must end in '/', as getScreenshotDir's
		// value does.
		File folder = new File(dir + uid);
		// mkdirs also creates any missing parent directories.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			AppLog.error(TAG, "cannot create " + folder);
			return null;
		}
		// The name has one-second resolution, so two saves within the same second write the same
		// file and the later replaces the earlier.
		String title = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File file = new File(folder, title + ".jpg");

		// The copy is mutable because Canvas needs a mutable bitmap; the caller's bitmap is left
		// unchanged.
		Bitmap picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (watermark != null) {
			// The mark sits 8 px in from the right and bottom edges. A 200x50 mark on a 1280x720
			// picture is drawn at (1072, 662).
			new Canvas(picture).drawBitmap(watermark, picture.getWidth() - watermark.getWidth() - 8,
					picture.getHeight() - watermark.getHeight() - 8, null);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			AppLog.error(TAG, e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// The picture is written; a failed close changes nothing.
				}
			}
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATA carries the file's path, so the row points at the file just written.
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		try {
			resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			// The file stays even when the MediaStore refuses the row.
			AppLog.error(TAG, e);
		}
		// The path is returned whether or not the MediaStore insert succeeded.
		return file.getPath();
	}
}
