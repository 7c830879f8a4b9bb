/*
 * Fills each device row's "img" entry with a thumbnail and tells the activity's messageHandler to
 * refresh with code 5. With external storage mounted, it shows the cached file first and downloads
 * the image again when the hashes differ. Without mounted storage, it downloads straight to a
 * bitmap. Locked rows (lockStatus "1") get no image.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.os.Environment;

import com.solrinor.util.AppConfig;
import com.solrinor.util.FileMd5Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * 加载视频缩略图的线程
 */
class ThumbnailLoaderThread extends Thread {
	final DemonstrationActivity activity;

	ThumbnailLoaderThread(DemonstrationActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		// 加载缩略图
		for (int i = 0; i < this.activity.deviceMapList.size(); i++) {
			HashMap<String, Object> deviceMap = (HashMap<String, Object>) DemonstrationActivity.deviceAdapter.getItem(i);
			String lockStatus = this.activity.deviceList.get(i).getLockStatus();

			//缩略图本地缓存
			String url = (String) deviceMap.get("url");
			String path = AppConfig.serverUrl + url;
			String md5 = "";
			// The expected hash comes from a url of the form path?md5=hash. A url without exactly
			// one '?' leaves md5 empty, which forces a download.
			if (url.split("\\?").length == 2) {
				md5 = url.split("\\?")[1].replace("md5=", "");
			}
			String localPath = (String) deviceMap.get("seriaNumber") + ".jpg";
			String imgPath = Environment.getExternalStorageDirectory().getPath() + "/Solrinor/image/";
			if (path == null || path.equals("")) {
				continue;
			}

			Bitmap bitmap = null;
			// 读取缩略图
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 加载本地缩略图
				bitmap = this.activity.loadLocalImage(localPath);
				if (bitmap != null && !lockStatus.equals("1")) {
					deviceMap.put("img", bitmap);
					this.activity.messageHandler.sendEmptyMessage(5);
				}
				// 本地文件的MD5与服务器不一致时重新下载缩略图
				try {
					String fileMd5 = FileMd5Util.computeFileMd5(this.activity.getImageFile(localPath));

					// An empty hash on either side counts as a mismatch, so the cache is refreshed
					// whenever either hash is unknown.
					if (fileMd5.equals("") || md5.equals("") || !md5.equals(fileMd5)) {
						try {
							this.activity.saveImage(path, localPath, imgPath);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						bitmap = this.activity.loadLocalImage(localPath);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				bitmap = this.activity.downloadBitmap(path, localPath);
			}

			// A row with no bitmap gets the video_icon drawable id instead, so "img" holds either
			// a Bitmap or an Integer.
			if (!lockStatus.equals("1")) {
				if (bitmap != null) {
					deviceMap.put("img", bitmap);
				}
				else {
					deviceMap.put("img", R.drawable.video_icon);
				}
				this.activity.messageHandler.sendEmptyMessage(5);
			}
		}
	}
}
