/*
 * Walks the alarm list on a background thread and downloads each item's image from
 * AppConfig.serverUrl plus the item's relative url. The decoded bitmap goes into the item map
 * under img, and each stored image sends message 5 so the handler can redraw.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

class ImageLoaderThread extends Thread {

	final MessageCenterActivity activity;

	ImageLoaderThread(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		URL url = null;
		for (int i = 0; i < activity.alarmItems.size(); i++) {
			final HashMap<String, Object> map = (HashMap<String, Object>) activity.alarmAdapter.getItem(i);
			final String imgUrl1 = (String) map.get("url");
			final String lock = (String) map.get("lock");
			Bitmap bitmap = null;
			// Items with no url are skipped; a failed download only prints the stack trace, and
			// the loop moves on to the next item.
			if (imgUrl1 != null && !imgUrl1.equals("")) {
				String imgUrl = AppConfig.serverUrl + imgUrl1;

				try {
					AppLog.info(activity.logTag, "设备实时图片获取地址:" + imgUrl);
					url = new URL(imgUrl);
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					// 得到服务器返回的实时图
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// Images for items whose lock is 1 are still downloaded but never stored, so
					// those items get no img entry from this loop.
					if (bitmap != null && !lock.equals("1")) {
						map.put("img", bitmap);
						activity.handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
