/*
 * Base activity that makes the status bar translucent on KitKat and later, and creates a
 * StatusBarHelper for subclasses before they run their own onCreate code. It also offers a
 * reflection-based way to switch a vendor-specific dark status bar mode.
 */
package com.solrinor.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {

	protected StatusBarHelper statusBarHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setTranslucentStatus is marked for KitKat, so it runs only behind this version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		statusBarHelper = new StatusBarHelper(this);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean open) {
		Window win = getWindow();
		WindowManager.LayoutParams winLayoutParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// true sets FLAG_TRANSLUCENT_STATUS with OR and false clears only that bit with AND NOT,
		// leaving every other window flag unchanged.
		if (open) {
			winLayoutParams.flags |= bits;
		} else {
			winLayoutParams.flags &= ~bits;
		}
		win.setAttributes(winLayoutParams);
	}

	/**
	 * 设置MIUI状态栏深色模式
	 * @param activity
	 */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
            // Looks the vendor class up by name, reads its dark-mode flag, and calls setExtraFlags
            // on the window with either the flag or 0 as the first argument and the flag as the
            // second. If the class, field or method is absent, the exception is caught and logged
            // and the window is left unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",int.class, int.class);
            extraFlagField.invoke(activity.getWindow(),darkmode ? darkModeFlag: 0,darkModeFlag);
        }catch (Exception e) {
            e.printStackTrace();
        }
	}
	
}
