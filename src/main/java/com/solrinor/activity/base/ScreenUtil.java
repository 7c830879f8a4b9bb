/*
 * Reports the screen width and height of the display behind the static context. It falls back to
 * 480 and 850 when no context is set or when the lookup throws, for example when the context is
 * not an Activity.
 */
package com.solrinor.activity.base;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

public class ScreenUtil {
	public static Context context;
	private static Display display;
	public static int getScreenWidth() {
		int iWidth = 480;//默认值，有需要可以改
		if(context == null){
			return iWidth;
		}

		try {
			display = ((Activity) context).getWindowManager().getDefaultDisplay();
			iWidth = display.getWidth();
		} catch (Exception e) {
		}

		return iWidth;
	}

	public static int getScreenHeight() {
		int iHeight = 850;//默认值，有需要可以改
		if(context == null){
			return iHeight;
		}

		try {
			display = ((Activity) context).getWindowManager().getDefaultDisplay();
			iHeight = display.getHeight();
		} catch (Exception e) {
		}

		return iHeight;
	}
}
