/*
 * Holds a row's title TextView and icon ImageView together so they can be kept with the row.
 */
package com.solrinor.activity.base;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	TextView titleView;
	ImageView iconView;
}
