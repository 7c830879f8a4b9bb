/*
 * Downloads a preview image for alarm rows in the background and hands it to the message-center
 * list. It reads row maps from the activity's alarm adapter and fetches each row's relative url
 * from the configured server. Each decoded bitmap is stored under "img" and message 5 is posted,
 * which MessageCenterHandler answers by refreshing the adapter.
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

class AlarmImageLoaderThread extends Thread {
    final MessageCenterActivity messageCenterActivity;
    AlarmImageLoaderThread(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public void run() {
	// Starts after the rows loaded earlier: with 30 alarms in alarmSource and 10 in the latest
	// alarmList, loading starts at row 20.
	int start = messageCenterActivity.alarmSource.size()
	    - messageCenterActivity.alarmList.size();
	System.out.println("alarmBeanList.size()->"+ messageCenterActivity.alarmSource.size());
	System.out.println("alarmBeanListTemp.size()->"+ messageCenterActivity.alarmList.size());
	for (int i = start;
	     i < messageCenterActivity.alarmItems.size();
	     i++) {
	    HashMap<String, Object> listItem = 
		(HashMap<String, Object>) messageCenterActivity.
		alarmAdapter.getItem(i);
	    String lock = (String) listItem.get("lock");
	    String url = (String) listItem.get("url");
	    if (url == null || url.equals("")) {
		continue;
	    }
	    String imageUrl = 
		AppConfig.serverUrl + url;
	    try {
		AppLog.info(messageCenterActivity.logTag, "设备实时图片获取地址:"
			     + imageUrl);
		URL _url = new URL(imageUrl);
		URLConnection conn = _url.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		// A row whose "lock" is "1" gets no image, and a stream that does not decode yields a null
		// bitmap and is skipped.
		if(bitmap != null && !lock.equals("1")) {
		    listItem.put("img", bitmap);
		    messageCenterActivity.handler.sendEmptyMessage(5);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
