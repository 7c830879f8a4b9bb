/*
 * Confirm-button listener: closes the dialog and copies the row's "seriaNumber" and "alarmID" into
 * the adapter. It then records the position and shows progress before starting the delete task on
 * a new thread.
 */
package com.solrinor.activity.base;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {
	final AlarmDeleteClickListener owner;
	private final int position;

	DeleteConfirmClickListener(AlarmDeleteClickListener aThis, int pos) {
		this.owner = aThis;
		this.position = pos;
	}

	@Override
	public void onClick(View view) {
		if (this.owner.owner.dialog != null) {
			this.owner.owner.dialog.dismiss();
		}
		// These fields must be written before the thread starts, because DeleteAlarmTask reads
		// them and DeleteAlarmHandler later removes selectedPosition.
		this.owner.owner.serialNumber = this.owner.owner.items.get(this.position).get("seriaNumber").toString();
		this.owner.owner.alarmId = this.owner.owner.items.get(this.position).get("alarmID").toString();
		this.owner.owner.selectedPosition = this.position;
		this.owner.owner.showProgress("");
		new Thread(this.owner.owner.deleteTask).start();
	}
}
