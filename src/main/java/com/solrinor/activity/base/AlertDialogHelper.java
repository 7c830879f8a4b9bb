/*
 * Builds and shows three centred custom dialogs from inflated layouts: a two-button confirm
 * dialog, a one-button message dialog and a one-button dialog with an image. Each method runs the
 * same steps in order. It inflates the layout and fills its buttons and texts, dismisses the
 * previous dialog, then creates and shows a fresh AlertDialog. Last, it sizes that dialog's window
 * from ScreenUtil and installs the layout as the window content. The view references and the
 * dialog live in static fields, so each call overwrites what the previous call stored.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.midebex.cam.R;

public class AlertDialogHelper {
	private static Button positiveButton, negativeButton;
	/**
	 * Shared by all three show methods; each call replaces it, so it always refers to the dialog
	 * opened most recently through this class.
	 */
	static public AlertDialog dialog;
	private static TextView titleView, infoView;

	/**
	 * Two-button variant: positive and negative get their own text and listener, and the window
	 * takes 85% of screen width and 15% or 20% of screen height.
	 */
	public static void showVerityDialog(Context context, String title,
			String info, String positive, String negative, OnClickListener clickListener1,  OnClickListener clickListener2) {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.verity_alertdialogs, null);

		// Button
		positiveButton = (Button) layout.findViewById(R.id.bt1);
		negativeButton = (Button) layout.findViewById(R.id.bt2);

		// ButtonText
		positiveButton.setText(positive);
		negativeButton.setText(negative);

		// Text
		titleView = (TextView) layout.findViewById(R.id.d_title);
		infoView = (TextView) layout.findViewById(R.id.d_info);

		// setText
		titleView.setText(title);
		infoView.setText(info);

		// Only a dialog that is still on screen is dismissed; a null or already closed one is
		// simply replaced below.
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();			
		}
		
		// Dialog
		dialog = new AlertDialog.Builder(context).create();
		// show() comes before the window setup because AlertDialog installs its own content the
		// first time it is shown; calling setContentView afterwards replaces that content with the
		// inflated layout. Any exception from show() is swallowed and the setup below still runs.
		try {
			dialog.show();
		} catch (Exception e) {
		}

		// Dialog Height and Width
		Window window = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		int height = 0;
		// ScreenUtil is handed this context before its size getters are called here.
		ScreenUtil.context = context;
		// Example: if ScreenUtil reports 720 by 1280, the sum is 2000, which is at least 1400, so
		// height = (int)(1280 * 0.15) = 192 and width = (int)(720 * 0.85) = 612.
		if (ScreenUtil.getScreenWidth() + ScreenUtil.getScreenHeight() >= 1400) {
			height = (int) (ScreenUtil.getScreenHeight() * 0.15);
		} else {
			height = (int) (ScreenUtil.getScreenHeight() * 0.2);
		}
		localLayoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.85);
		localLayoutParams.height = height;
		dialog.getWindow().setAttributes(localLayoutParams);

		// The window content is replaced only after show() and the size change, so the dialog
		// displays the inflated layout rather than an empty AlertDialog body.
		dialog.getWindow().setContentView(layout);

		positiveButton.setOnClickListener(clickListener1);
		negativeButton.setOnClickListener(clickListener2);
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * One-button variant using the dialog layout: only the positive button gets text and a
	 * listener, and it uses the same 15% or 20% height rule as the two-button dialog.
	 */
	public static void showDialog(Context context, String title, String info,
			String positive, OnClickListener clickListener) {

		View layout = LayoutInflater.from(context).inflate(R.layout.dialog,
				null);

		// Button
		positiveButton = (Button) layout.findViewById(R.id.bt1);
		negativeButton = (Button) layout.findViewById(R.id.bt2);

		// ButtonText
		positiveButton.setText(positive);

		// Text
		titleView = (TextView) layout.findViewById(R.id.d_title);
		infoView = (TextView) layout.findViewById(R.id.d_info);

		// setText
		titleView.setText(title);
		infoView.setText(info);

		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();			
		}
		// Dialog
		dialog = new AlertDialog.Builder(context).create();
		try {
			dialog.show();
		} catch (Exception e) {
		}

		// Dialog Height and Width
		Window window = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		int height = 0;
		ScreenUtil.context = context;
		if (ScreenUtil.getScreenWidth() + ScreenUtil.getScreenHeight() >= 1400) {
			height = (int) (ScreenUtil.getScreenHeight() * 0.15);
		} else {
			height = (int) (ScreenUtil.getScreenHeight() * 0.2);
		}
		localLayoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.85);
		localLayoutParams.height = height;
		dialog.getWindow().setAttributes(localLayoutParams);

		dialog.getWindow().setContentView(layout);

		positiveButton.setOnClickListener(clickListener);
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Image variant: loads image_res into the layout's ImageView and uses a much taller window,
	 * 65% or 70% of screen height, to leave room for the picture.
	 */
	public static void showImageDialog(Context context, String title,
			String info, int image_res, String positive,
			OnClickListener clickListener) {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_xml, null);

		// Button
		positiveButton = (Button) layout.findViewById(R.id.bt1);
		negativeButton = (Button) layout.findViewById(R.id.bt2);

		// ButtonText
		positiveButton.setText(positive);

		// Text
		titleView = (TextView) layout.findViewById(R.id.d_title);
		infoView = (TextView) layout.findViewById(R.id.d_info);
		ImageView imageView = (ImageView) layout.findViewById(R.id.image);

		// setText
		imageView.setImageResource(image_res);
		titleView.setText(title);
		infoView.setText(info);

		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();			
		}
		// Dialog
		dialog = new AlertDialog.Builder(context).create();
		try {
			dialog.show();
		} catch (Exception e) {}

		// Dialog Height and Width
		Window window = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		int height = 0;
		ScreenUtil.context = context;
		// Example: if ScreenUtil reports 1080 by 1920, the sum is 3000, so height = (int)(1920 *
		// 0.65) = 1248; a 320 by 480 screen sums to 800 and gets (int)(480 * 0.7) = 336.
		if (ScreenUtil.getScreenWidth() + ScreenUtil.getScreenHeight() >= 1400) {
			height = (int) (ScreenUtil.getScreenHeight() * 0.65);

		} else {
			height = (int) (ScreenUtil.getScreenHeight() * 0.7);
		}

		localLayoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.85);
		localLayoutParams.height = height;
		dialog.getWindow().setAttributes(localLayoutParams);

		dialog.getWindow().setContentView(layout);

		positiveButton.setOnClickListener(clickListener);
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Converts dp to pixels with rounding: at density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1,
	 * truncated to 21.
	 */
	private static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Converts pixels back to dp with rounding: at density 2.0, 25px gives 12.5 + 0.5 = 13.0,
	 * which is 13.
	 */
	private static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
