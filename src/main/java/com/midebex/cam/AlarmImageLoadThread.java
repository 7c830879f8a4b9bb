/*
 * Downloads alarm thumbnails on a background thread. Each list item with a non-empty url is
 * fetched from AppConfig.serverApiUrl plus that path, and the decoded Bitmap is stored in the item
 * map under img. After each stored image it posts message 5 to the activity's adapterHandler so
 * the list can redraw.
 */
package com.midebex.cam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrinor.util.AppConfig;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 
 * 图片加载线程
 */
class AlarmImageLoadThread extends Thread {
	final AlarmMessageActivity activity;

	AlarmImageLoadThread(AlarmMessageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {

		// 逐项下载有地址的图片
		for (int i = 0; i < activity.alarmItems.size(); i++) {
			// The loop bound comes from alarmItems.size() but the items come from alarmAdapter, so
			// both must hold the same number of entries.
			HashMap<String, Object> map = (HashMap<String, Object>) activity.alarmAdapter
					.getItem(i);
			String url = (String) map.get("url");
			if(url != null && !url.equals(""))
			{
			String thumbnailUrl = AppConfig.serverApiUrl
					+ (String) map.get("url");
			// 去掉URL里的"solrinor/"
			thumbnailUrl = thumbnailUrl.replace("solrinor/", "");
			try {
				URL urlS = new URL(thumbnailUrl);
				URLConnection conn = urlS.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				Bitmap b = BitmapFactory.decodeStream(is);
				is.close();
				map.put("img", b);
				// 发消息刷新界面上的图片
				activity.adapterHandler.sendEmptyMessage(5);
			} catch (Exception e) {
				// Failures are caught per item, so one bad image skips only that entry and the
				// loop goes on to the next.
				e.printStackTrace();
			}
		}
		}

	}

};
