/*
 * Builds its content in code, not from a layout: a horizontal LinearLayout on white, holding the
 * spinner and the message side by side.
 */
package com.solrinor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and a line of text. Type 0 shows the spinner; other types show
 * the text alone, as a tip.
 */
public class LoadingDialog extends Dialog {

	private final ProgressBar spinner;
	private final TextView message;

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setBackgroundColor(Color.WHITE);
		// Padding values are raw pixels, not dp, so they look smaller on denser screens.
		content.setPadding(24, 24, 24, 24);
		spinner = new ProgressBar(context);
		message = new TextView(context);
		message.setTextColor(Color.BLACK);
		message.setPadding(16, 0, 0, 0);
		content.addView(spinner);
		content.addView(message);
		setContentView(content);
	}

	public void setType(int type) {
		// Any type other than 0 hides the spinner with GONE, so the text moves into its place; the
		// text itself always stays visible.
		spinner.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
