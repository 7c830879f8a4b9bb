/*
 * Dialog that uses the given theme and sets the given layout resource as its content when
 * constructed.
 */
package com.solrinor.activity.view;

import android.app.Dialog;
import android.content.Context;

public class ContentDialog extends Dialog {

	public ContentDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.setContentView(layoutId);
	}
}
