/*
 * Turns the alarm list into edit mode on a long press: it vibrates for 100 ms, relabels the edit
 * button as cancel, and redraws the adapter with editMode set.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class AlarmItemLongClickListener implements OnItemLongClickListener {

	final AlarmMessageActivity activity;

	AlarmItemLongClickListener(AlarmMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int pos, long id) {
		
		//提示震动效果
		activity.vibrator.vibrate(100);
		activity.editButton.setText(R.string.normal_cancel);
		// 列表显示删除按钮
		activity.alarmAdapter.editMode = true;
		activity.alarmAdapter.notifyDataSetChanged();

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
