/*
 * Turns each push message into a system notification. onMessage reads the JSON in the "body"
 * extra, records the message click, and posts a notification that opens the main activity with
 * isAlarm set, blinks a green light and vibrates. The sound is the default unless a ring path
 * saved for the current user is found and the message does not ask for "defaultSound". Any failure
 * while building or posting is caught and logged, and that message then gets no notification.
 */
package com.midebex.cam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class UCPushNotificationService extends UmengBaseIntentService {
	static final String tag = UCPushNotificationService.class.getName();
	Handler handler = new UCPushHandler(this);
	Context context;
	private static final String prefName = AppConfig.deviceConfigPrefName;
	private static final String packageName = "com.midebex.cam";
	/**
	 * MODE_MULTI_PROCESS makes the preferences reload from disk, so a ring path saved by another
	 * process is seen.
	 */
	private static int prefMode = Context.MODE_PRIVATE
			| Context.MODE_MULTI_PROCESS;
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Kept for launchMainActivity, which therefore needs onMessage to have run first.
		this.context = context;
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(msg);
			String msg_id = msg.msg_id;
			String title = msg.title;
			String content = msg.text;
			String custom = msg.activity;
			String customSound=msg.sound;

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.app_icon_commando, title,
					System.currentTimeMillis());
			
			ComponentName componentName = new ComponentName(packageName,
					"com.midebex.cam.MainActivity");
			Intent notificationIntent = new Intent();
			// The main activity is targeted by explicit component; NEW_TASK is needed because a
			// service has no activity task to start into.
			notificationIntent.setAction("android.intent.category.LAUNCHER");
			notificationIntent.setComponent(componentName);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAlarm", true);
			notificationIntent.putExtras(bundle);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			notification.ledARGB = Color.GREEN;
			// The light stays on one second and off one second.
			notification.ledOffMS = 1000;
			notification.ledOnMS = 1000;
			notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

			notification.setLatestEventInfo(getApplicationContext(), title,
					content, contentIntent);
			String path = getPreferenceValue(AppConfig.prefNotificationRingPath+UserInfoBean.getInstance().getUserID());
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			
			 // The default sound wins when the message names "defaultSound" or no path is stored
			 // (the lookup returns "" for a missing key); otherwise the stored path is parsed as
			 // the sound URI.
			 if ((customSound!=null && customSound.equals("defaultSound")) || path==null || path.equals("")) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = Uri.parse(path);
			}
			
			 // Ids run from 1 to 99, so notifications usually stack rather than replace each
			 // other, though two that draw the same id replace one another.
			 int the_id = new Random().nextInt(99) + 1;
			notificationManager.notify(the_id, notification);
		} catch (Exception e) {
			AppLog.error(tag, e.getMessage());
		}
	}

	private void startBackgroundTask() {
		UCProcessCheckThread bt = new UCProcessCheckThread(this);
		bt.start();
	}

	final void launchMainActivity() {
		ComponentName componentName = new ComponentName(packageName,
				"com.midebex.cam.MainActivity");
		Intent intent = new Intent();
		intent.setComponent(componentName);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAlarm", true);
		intent.putExtras(bundle);
		// NEW_TASK is required because the start comes from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			AppLog.error(tag, ex);
		}
	}

	private String getPreferenceValue(String pkg) {
		Context con = null;
		try {
			con = createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reads this package's preferences file in multi-process mode; the key passed in is the
		// ring-path prefix plus the user ID.
		SharedPreferences pref = con.getSharedPreferences(prefName, prefMode);
		return pref.getString(pkg, "");
	}// getPreferenceValue

}
