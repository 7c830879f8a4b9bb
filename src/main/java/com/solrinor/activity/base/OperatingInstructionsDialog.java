/*
 * Every public constructor chains to the private one, which builds the whole view in code: a white
 * vertical layout holding the title, the message and an empty horizontal button row. The public
 * constructors then add the buttons, and the third one reshapes the row. Nothing is inflated, so
 * padding is in the literal pixel values given here, and text sizes are in sp.
 */
package com.solrinor.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog: a title, a message and one or two buttons. With the type "exit" it is
 * an action sheet at the bottom of the screen.
 */
public class OperatingInstructionsDialog extends Dialog {

	private final LinearLayout content;
	private final LinearLayout buttons;

	/** One button that runs onButton; type is the kind of tip, such as "info". */
	public OperatingInstructionsDialog(Context context, int theme, String title, String message,
			String buttonText, String type, View.OnClickListener onButton) {
		// The title and message are built first, then the single button, which takes the full row
		// through its weight.
		this(context, theme, title, message);
		addButton(buttonText, onButton);
	}

	/** Two buttons, left and right. */
	public OperatingInstructionsDialog(Context context, int theme, String title, String message,
			String leftText, String rightText, View.OnClickListener left, View.OnClickListener right) {
		this(context, theme, title, message);
		addButton(leftText, left);
		addButton(rightText, right);
	}

	/** An action and a cancel button; "exit" shows them as a sheet at the bottom. */
	public OperatingInstructionsDialog(Context context, int theme, String title, String message,
			String actionText, String cancelText, View.OnClickListener action, View.OnClickListener cancel,
			String type) {
		// Chaining to the two-button constructor puts the action on the left and the cancel on the
		// right. In the "exit" layout they become top and bottom.
		this(context, theme, title, message, actionText, cancelText, action, cancel);
		// The comparison is written constant-first, so a null type simply keeps the normal layout.
		if ("exit".equals(type)) {
			buttons.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				// addButton gives each button width 0 and relies on horizontal weight. In a
				// vertical row those buttons would be zero wide, so they are given full width
				// here.
				buttons.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	private OperatingInstructionsDialog(Context context, int theme, String title, String message) {
		// The theme passed to Dialog sets the window's style, such as its frame and dimming.
		super(context, theme);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(24, 24, 24, 24);
		addText(title, 20);
		addText(message, 16);
		buttons = new LinearLayout(context);
		content.addView(buttons);
		setContentView(content);
	}

	private void addText(String text, int size) {
		// A null or empty title or message adds no view, so no blank gap is left.
		if (text == null || text.equals("")) {
			return;
		}
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.BLACK);
		view.setPadding(0, 8, 0, 8);
		content.addView(view);
	}

	private void addButton(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 splits the row evenly: two buttons each get half.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
