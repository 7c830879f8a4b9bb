/*
 * Shows a full-width two-button dialog anchored at the bottom of the screen with a window
 * animation. It follows the same order as the centred helper: inflate and fill the layout, dismiss
 * the previous dialog, then create and show a new one. After that it sizes the window and installs
 * the layout once the dialog is shown. The dialog and view references are static, so each call
 * replaces the previous ones.
 */
package com.solrinor.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midebex.cam.R;

public class BottomAlertDialogHelper {
	private static Button positiveButton, negativeButton;
	static public AlertDialog dialog;
	private static TextView titleView;

	public static void showBottomDialog(Context context, String title,
			String positive, String negative, OnClickListener clickListener1,
			OnClickListener clickListener2) {

		View layout = LayoutInflater.from(context).inflate(R.layout.d,
				null);

		// Button
		positiveButton = (Button) layout.findViewById(R.id.bt1);
		negativeButton = (Button) layout.findViewById(R.id.bt2);

		// ButtonText
		positiveButton.setText(positive);
		negativeButton.setText(negative);

		// Text
		titleView = (TextView) layout.findViewById(R.id.d_title);

		// setText
		titleView.setText(title);

		// Only a dialog still on screen is dismissed; a null or closed one is just replaced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Dialog
		dialog = new AlertDialog.Builder(context).create();
		// Shown before the window is sized and its content set, so the inflated layout replaces
		// the default AlertDialog body. Any exception from show() is swallowed.
		try {
			dialog.show();
		} catch (Exception e) {
		}

		// Dialog Height and Width
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		int height = 0;
		ScreenUtil.context = context;
		// Example: if ScreenUtil reports 720 by 1280, the sum 2000 is at least 1400, so height =
		// (int)(1280 * 0.3) = 384; at 320 by 480 the sum is 800 and height = (int)(480 * 0.39) =
		// 187.
		if (ScreenUtil.getScreenWidth() + ScreenUtil.getScreenHeight() >= 1400) {
			height = (int) (ScreenUtil.getScreenHeight() * 0.3);
		} else {
			height = (int) (ScreenUtil.getScreenHeight() * 0.39);
		}

		// Full screen width, with no side margin, unlike the centred dialogs.
		localLayoutParams.width = ScreenUtil.getScreenWidth() * 1 ;
		
		localLayoutParams.height = height;
		dialog.getWindow().setAttributes(localLayoutParams);

		dialog.getWindow().setContentView(layout);

		positiveButton.setOnClickListener(clickListener1);
		negativeButton.setOnClickListener(clickListener2);
		Window window = dialog.getWindow();
		// Called after the layout params were applied, so BOTTOM overrides the CENTER_VERTICAL set
		// earlier and the window is anchored at the bottom.
		window.setGravity(Gravity.BOTTOM); 
		window.setWindowAnimations(R.style.animation); //添加动画 
	}

	/**
	 * Rounds to the nearest pixel: at density 3.0, 10dp gives 30.5, which truncates to 30.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
