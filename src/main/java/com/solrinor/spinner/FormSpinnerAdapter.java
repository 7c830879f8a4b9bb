/*
 * Reuses DeviceListAdapter unchanged and passes it the context and the row texts; the class is
 * visible only inside its package.
 */
package com.solrinor.spinner;

import android.content.Context;

import com.solrinor.activity.base.DeviceListAdapter;

import java.util.ArrayList;

/**
 * FormSpinner's rows: one text a row, as the string list adapter shows them.
 */
class FormSpinnerAdapter extends DeviceListAdapter {

	FormSpinnerAdapter(Context context, ArrayList<String> items) {
		super(context, items);
	}
}
