/*
 * Builds the activity's photo wall data from the MediaStore. It queries images and then videos
 * under the current user's photo directory. Each matching path is grouped into
 * activity.photosByMonth under a "year.month.day" key taken from its date taken. When the image
 * query succeeds, it then sends message 1 so the activity can show the grouped paths. The map is
 * filled in place and is never cleared here, so a second run adds to the existing lists.
 */
package com.midebex.cam;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PhotoWallMediaQuery implements Runnable {

	final PhotoWallAallsActivity activity;

	PhotoWallMediaQuery(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File dir = new File(activity.userDir);
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = activity.getContentResolver();
		// The selection uses this directory plus a SQL LIKE wildcard, so only media stored under
		// the user's directory are returned.
		String dirString = AppConfig.photoRootPath + UserInfoBean.getInstance().getUserID();
		String whereString = dirString + "%";
		String[] selectionArgs = { whereString };
		// Rows come back newest first, so each day's list keeps that order.
		Cursor cursor1 = cr.query(imageUri, null, MediaStore.Video.Media.DATA
				+ " like ?", selectionArgs,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		Cursor cursor2 = cr.query(videoUri, null, MediaStore.Video.Media.DATA
				+ " like ?", selectionArgs,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		// If the image cursor is null, nothing is collected and message 1 is never sent; a null
		// video cursor is skipped.
		if (cursor1 != null) {
			while (cursor1.moveToNext()) {
				String path = cursor1.getString(cursor1
						.getColumnIndex(MediaStore.Images.Media.DATA));
				long date = cursor1.getInt(cursor1
						.getColumnIndex(MediaStore.Images.Media._ID));

				long takenTime = cursor1.getLong(cursor1
						.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				Date d = new Date(takenTime);
				// Date.toString gives the form "EEE MMM dd HH:mm:ss zzz yyyy". Characters 4 to 7
				// are the month abbreviation, characters 8 to 10 are the two-digit day, and the
				// last four are the year.
				String dateString2 = d.toString();

				String month = dateString2.substring(4, 7);
				// monthToNumber on the activity turns the abbreviation into the month part of the
				// key.
				String mon = activity.monthToNumber(month);

				int length = dateString2.length();
				String year = dateString2.substring(length - 4, length);

				// The key is the year, the month number and the day, each separated by a dot.
				String dateString = year + "." + mon + ".";
				String dateStringsub = dateString2.substring(8, 10);
				dateString += dateStringsub;

				AppLog.debug(activity.tag, "path->" + path);
				AppLog.debug(activity.tag, "date->" + dateString2);
				AppLog.debug(activity.tag, "month->" + month);
				AppLog.debug(activity.tag, "dateFormatted->" + dateString);

				// Paths are also checked against activity.userDir, and any path containing
				// "temp.png" is left out of the wall.
				if (path.contains(activity.userDir)) {
					if (!path.contains("temp.png")) {
						AppLog.debug(activity.tag, "date->" + dateString2);
						AppLog.debug(activity.tag, "month->" + month);
						AppLog.debug(activity.tag, "dateFormatted->" + dateString);
						// 将时间相同的数据添加到同一个list中
						if (!activity.photosByMonth.containsKey(dateString)) {
							List<String> temp = new ArrayList<String>();
							temp.add(path);
							activity.photosByMonth.put(dateString, temp);
						} else {
							activity.photosByMonth.get(dateString).add(path);
						}
					}
				}
			}
			cursor1.close();
			AppLog.info(activity.tag, "22222222222222222222222");
			String userId = activity.userDir;
			// Videos are added after all images, so in each day's list the image paths come before
			// the video paths. Video paths are not checked for "temp.png".
			while (cursor2 != null && cursor2.moveToNext()) {
				String path = cursor2.getString(cursor2
						.getColumnIndex(MediaStore.Video.Media.DATA));
				long takenTime = cursor2.getLong(cursor2
						.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
				Date d = new Date(takenTime);
				String dateString2 = d.toString();

				String month = dateString2.substring(4, 7);
				String mon = activity.monthToNumber(month);

				int strlength = dateString2.length();
				String year = dateString2.substring(strlength - 4, strlength);

				String dateString = year + "." + mon + ".";
				String dateStringsub = dateString2.substring(8, 10);
				dateString += dateStringsub;

				AppLog.debug(activity.tag, "path->" + path);
				AppLog.debug(activity.tag, "date->" + dateString2);
				AppLog.debug(activity.tag, "month->" + month);
				AppLog.debug(activity.tag, "dateFormatted->" + dateString);

				if (path.contains(userId)) {
					AppLog.debug(activity.tag, "date->" + dateString2);
					AppLog.debug(activity.tag, "month->" + month);
					AppLog.debug(activity.tag, "dateFormatted->" + dateString);
					// 将时间相同的数据添加到同一个list中
					if (!activity.photosByMonth.containsKey(dateString)) {
						List<String> temp = new ArrayList<String>();
						temp.add(path);
						activity.photosByMonth.put(dateString, temp);
					} else {
						activity.photosByMonth.get(dateString).add(path);
					}
				}
			}
			if (cursor2 != null) {
				cursor2.close();
			}

			// Sent only after both cursors are read, so the handler sees the finished map.
			activity.handler.sendEmptyMessage(1);
		}
	}
}
