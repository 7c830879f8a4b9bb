/*
 * Keeps a list of Activity objects behind one lazily created shared instance, so every activity
 * added through addActivity can later be finished together. exitApp finishes each listed activity,
 * empties the list and ends the process with System.exit. finishActivities does the same but
 * leaves the process running.
 */
package com.solrinor.util;

import android.app.Activity;
import android.app.Application;

import com.solrinor.log.AppLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理已创建的Activity
 */
public class AppManager extends Application {
	private List<Activity> activities = new LinkedList<Activity>();
	private static AppManager instance;
	private static String TAG = AppManager.class.getSimpleName();

	/** 唯一实例 */
	private AppManager() {

	}

	public static AppManager getInstance() {
		if (null == instance) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 加入Activity结点 */
	public void addActivity(Activity activity) {
		activities.add(activity);
		// Logs the activity's name and the live thread count at error level.
		AppLog.error(TAG, activity.getLocalClassName() + "线程数目="+Thread.activeCount());
	}

	public void clearActivities() {
		activities.clear();
	}

	/**直接退出应用程序*/
	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		clearActivities();
		System.exit(0);
	}

	/** 结束所有Activity */
	public void finishActivities(int threadNum) {
		for (Activity activity : activities) {
			activity.finish();
		}
		clearActivities();
	}

}
