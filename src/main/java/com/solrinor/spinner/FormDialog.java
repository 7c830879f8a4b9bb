/*
 * Adds nothing to Dialog; the theme resource id goes straight to its constructor.
 */
package com.solrinor.spinner;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that FormSpinner shows its list in, with the given theme.
 */
public class FormDialog extends Dialog {

	public FormDialog(Context context, int theme) {
		super(context, theme);
	}
}
