/*
 * A per-row delete button in the alarm message list. A tap builds a two-button dialog through the
 * adapter's showAlarmDialog. The cancel text and its listener go first and the delete text and its
 * listener second, and both listeners receive this object so they can reach the adapter.
 */
package com.solrinor.activity.base;

import android.view.View;

import com.midebex.cam.R;

/**
 * Asks for confirmation first. The actual delete starts only from DeleteConfirmClickListener.
 */
class AlarmDeleteClickListener implements View.OnClickListener {
	final AlarmMessageAdapter owner;
	/**
	 * This is the row index as it was when the listener was made. It is passed unchanged to
	 * DeleteConfirmClickListener.
	 */
	private final int position;
	AlarmDeleteClickListener(AlarmMessageAdapter aThis, int pos) {
		this.owner = aThis;
		position = pos;
	}

	@Override
	public void onClick(View view) {
		/*
		* 点击删除, 弹出对话框, 再确认
		* */
		owner.showAlarmDialog(owner.context, owner.context.getResources().getString(R.string.dialog_tip),
				owner.context.getResources().getString(R.string.alarm_del_message_tip),
				owner.context.getResources().getString(R.string.normal_cancel),
				owner.context.getResources().getString(R.string.alarm_del_btn),
				new CancelClickListener(this),
				new DeleteConfirmClickListener(this,position));
	}
}
