/*
 * Click listener that opens playback for its list position by calling openPlaybackFromAlarm on the
 * adapter's context, which must be a MessageCenterActivity.
 */
package com.solrinor.activity.base;

import android.view.View;

import com.midebex.cam.MessageCenterActivity;

class MessageItemClickListener implements View.OnClickListener {
	final AlarmMessageAdapter owner;
	private final int position;
	
	MessageItemClickListener(AlarmMessageAdapter aThis, int pos) {
		owner = aThis;
		position = pos;
	}

	@Override
	public void onClick(View view) {
		((MessageCenterActivity)owner.context).openPlaybackFromAlarm(position);
	}
}
