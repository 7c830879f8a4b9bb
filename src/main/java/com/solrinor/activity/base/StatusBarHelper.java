/*
 * Each constructor adds a hidden tint view to the activity's decor view and becomes the static
 * current helper. The instance methods act on that view. The static methods look up current and do
 * nothing when it has been cleared or no helper exists.
 */
package com.solrinor.activity.base;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Tints the translucent status bar: a view of the status bar's height is laid over the top of the
 * window and coloured. The static methods act on the helper made last, i.e. on the screen in
 * front.
 */
public class StatusBarHelper {

	/**
	 * The weak reference keeps the static field from holding a closed screen in memory. It starts
	 * empty, so the static calls do nothing before any helper is made.
	 */
	private static WeakReference<StatusBarHelper> current = new WeakReference<StatusBarHelper>(null);

	private final Activity activity;
	private final View tintView;

	public StatusBarHelper(Activity activity) {
		this.activity = activity;
		tintView = new View(activity);
		// The height comes from the platform's status bar dimension, or is 0 when that resource is
		// missing, in which case the tint cannot be seen.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				statusBarHeight(activity));
		params.gravity = Gravity.TOP;
		tintView.setLayoutParams(params);
		// The tint stays hidden until setStatusBarTintEnabled(true) or setStatusBarColor shows it.
		tintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
		// The newest helper becomes current. A screen brought back from the back stack does not
		// become current again on its own.
		current = new WeakReference<StatusBarHelper>(this);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int colorRes) {
		tintView.setBackgroundResource(colorRes);
	}

	/** Shows the status bar in colorRes on the screen in front. */
	public static void setStatusBarColor(int colorRes) {
		StatusBarHelper helper = current.get();
		if (helper != null) {
			// The colour is set first and then the view is shown, so the tint never appears with
			// an old colour.
			helper.setStatusBarTintResource(colorRes);
			helper.setStatusBarTintEnabled(true);
		}
	}

	/** Dark status bar icons (for a light bar) when dark is true, light ones otherwise. */
	public static void setStatusBarDarkMode(boolean dark) {
		StatusBarHelper helper = current.get();
		// The light status bar flag exists from API 23 (M); on older systems the call does
		// nothing.
		if (helper == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = helper.activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// The flags are read, changed and written back, so the other system UI flags are kept.
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	private static int statusBarHeight(Activity activity) {
		// getIdentifier returns 0 when the platform has no such dimension.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
