/*
 * A long press vibrates for 100 ms and switches the alarm adapter into edit mode, refreshing every
 * row. Returning true consumes the press, so no normal item click follows.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.AdapterView;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MessageCenterActivity activity;

	MessageItemLongClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		activity.vibrator.vibrate(100L);
		activity.alarmAdapter.editMode = true;
		activity.alarmAdapter.notifyDataSetChanged();
		return true;
	}
}
