/*
 * Click listener that opens live view for its list position by calling openLiveFromAlarm on the
 * adapter's context, which must be a MessageCenterActivity.
 */
package com.solrinor.activity.base;

import android.view.View;

import com.midebex.cam.MessageCenterActivity;

class MessageItemActionListener implements View.OnClickListener {
	final AlarmMessageAdapter owner;
	private final int position;
	
	MessageItemActionListener(AlarmMessageAdapter aThis, int pos) {
		owner = aThis;
		position = pos;
	}

	@Override
	public void onClick(View view) {
		((MessageCenterActivity)owner.context).openLiveFromAlarm(position);
	}
}
