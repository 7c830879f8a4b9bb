/*
 * Plain holder with one public TextView field, label, and no behavior.
 */
package com.solrinor.spinner;

import android.widget.TextView;

public class SpinnerItemHolder {
	public TextView label;

	public SpinnerItemHolder() {

	}
}
