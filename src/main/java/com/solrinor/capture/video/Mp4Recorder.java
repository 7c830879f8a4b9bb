/*
 * Records an MP4 through the native RECLibC wrapper, using static state that all calls share.
 * startRecording must run first. It stores the temp name, the base name and the full temp path
 * that later calls reuse, then opens the file natively. packVideo and packAudio feed data into the
 * same track id. stopRecording closes the track, then either deletes the temp file or renames it
 * to .mp4 and registers it with the MediaStore. Each start overwrites the shared names, so only
 * one recording can be tracked at a time.
 */
package com.solrinor.capture.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Mp4Recorder {
	private static final String TAG = Mp4Recorder.class.getSimpleName();
	/**
	 * Built when the class loads, which also loads the native library that every method here calls
	 * into.
	 */
	static RECLibC nativeLib = new RECLibC();

	/**
	 * 1024 * 1024 * 400 = 419,430,400 bytes, which still fits in an int.
	 */
	public static final long MAX_FILE_SIZE = 1024 * 1024 * 400;

	private static List<String> pendingFiles = new ArrayList<String>();
	private static String mp4Path = null;
	private static String tempFileName = null;
	private static String baseFileName = null;

	private static byte[] keyBytes = new byte[] { 0x15, (byte) 0x88 };
	private static int mediaType = 2;
	private static int trackId = 1;


	/**
	 * 初始化MP4文件中的轨道信息
	 * 
	 * @return
	 */
	public static boolean startRecording(String path, String recordPath, int width, int height, int fps, byte[] sps,
			byte[] pps, int sps_len, int pps_len) {
		
		baseFileName = recordPath;
		tempFileName = recordPath + ".temp";
		AppLog.info(TAG, "系统log:准备创建Mp4File!！！");
		// Native code writes to the temp path, e.g. path "/sdcard/v" and recordPath "clip1" give
		// "/sdcard/v/clip1.temp".
		mp4Path = path + "/" + tempFileName;
		File videoDir = new File(path);
		// Any failure to create the directory is swallowed, and the native init still runs.
		if (!videoDir.exists()) {
			try {
				videoDir.mkdirs();
			} catch (java.lang.Exception ex) {

			}
		}
		// Sample type 0 and this class's fixed key, media type and track id are passed in; the
		// native result is the method's only success signal.
		boolean isInitMp4 = nativeLib.mp4InitN(mp4Path, 0, width, height, fps, sps, pps, sps_len, pps_len, keyBytes,
				mediaType, trackId);
		return isInitMp4;
	}

	/**
	 * 写入视频数据
	 * 
	 * @param data
	 *            准备写入的视频数据
	 */
	public static void packVideo(byte[] data, int offset, int length) {
		// Every frame gets timestamp 1, and the track id must match the one opened in
		// startRecording.
		nativeLib.mp4packVideoN(data, offset, length, 1, trackId);

	}

	/**
	 * 写入声音数据
	 * 
	 * @param data
	 * @param len
	 */
	public static void packAudio(byte[] data, int len) {
		nativeLib.mp4packAudioN(data, len, trackId);

	}

	/**
	 * Relies on the names stored by startRecording, so it must follow a successful start.
	 */
	public static void stopRecording(Context context, boolean isPlayBack) {
		AppLog.info(TAG, "关闭Mp4文件！！！");
		Log.i(TAG, "系统log:关闭Mp4文件！！！");
		if (nativeLib != null) {
			Log.i(TAG, "rec!=null");
			nativeLib.mp4closeN(trackId);
			// Playback recordings are discarded; otherwise the temp file becomes a .mp4 in the
			// same directory and is registered.
			if (isPlayBack) {
				deleteFile(mp4Path);
			} else {
				 // With tempFileName "clip1.temp" and mp4Path "/sdcard/v/clip1.temp", the file
				 // becomes "/sdcard/v/clip1.mp4"; the returned File is ignored.
				 renameTempFile(tempFileName, mp4Path);
				 insertToMediaStore(context, baseFileName);
			}
		}

	}

	/**
	 * Does nothing if the file is missing, and the result of delete is not checked.
	 */
	public static void deleteFile(String videoPath) {
		File filemp4 = new File(videoPath);
		if (filemp4.exists()) {
			filemp4.delete();
		}
	}

	
	private static void insertToMediaStore(Context context, String title) {
		// The time taken is when the entry is registered, not when recording started.
		long dateTaken = System.currentTimeMillis();
		Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The path comes from AppConfig and the user id, not from startRecording's directory, e.g.
		// root "/r/", user "u1" and title "clip1" give "/r/u1/clip1.mp4".
		String filePath = AppConfig.photoRootPath + UserInfoBean.getInstance().getUserID() + "/" + title + ".mp4";
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Video.Media.TITLE, title);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, title + ".mp4");
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DATA, filePath);
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.insert(videosUri, values);
	}


	// 修改临时录像文件
	private static File renameTempFile(String tempFile, String filePath) {
		if (filePath != null && !filePath.equals("")) {
			 String newdisplayname = "";
			try {
				String mp4setDataname = filePath;
				File oldFile = null;
				File newFile = null;
				oldFile = new File(mp4setDataname);
				// replace swaps every ".temp" in the name, not only the suffix.
				newdisplayname = tempFile.replace(".temp", ".mp4");
				newFile = new File(oldFile.getParent() + File.separator + newdisplayname);
				// The rename result is only logged, and newFile is returned whether or not the
				// rename happened.
				if (oldFile.renameTo(newFile)) {
					 AppLog.info(TAG,"修改成功!");
				} else {
					AppLog.info(TAG,"修改失败");
				}

				return newFile;
			} catch (Exception e) {
				// Any exception gives null, as does a null or empty path.
				return null;
			}
		}
		return null;
	}

	/**
	 * 以年月日时分秒形式返回当前时间。
	 * @return 
	 */
    public static String currentTimestamp() {
        // Builds yyyyMMddHHmmss in local time, zero-padding each field, e.g. hour 7 becomes "07".
        Time t = new Time();
        t.setToNow();
        String year = t.year + "";
        // Time.month is zero-based, so a stored 2 becomes "03".
        String month = (t.month + 1 < 10) ? "0" + (t.month + 1) : (t.month + 1) + "";
        String day = (t.monthDay < 10) ? "0" + t.monthDay : t.monthDay + "";
        String hour = (t.hour < 10) ? "0" + t.hour : t.hour + "";
        String minute = (t.minute < 10) ? "0" + t.minute : t.minute + "";
        String second = (t.second < 10) ? "0" + t.second : t.second + "";
        return year + month + day + hour + minute + second;
    }

}
