/*
 * Timer task scheduled by SoundWaveHandler that advances the playback progress counter and posts
 * each new value to the activity's handler.
 */
package com.midebex.cam;

import android.os.Message;

import java.util.TimerTask;

class SoundWaveProgressTask extends TimerTask {

    final SoundWaveHandler handler;

    SoundWaveProgressTask(SoundWaveHandler handler) {
        this.handler = handler;
    }

	@Override
	public void run() {
		// The stop case resets retryCount to 0, so runs post progress 1 through 101, and the tick
		// after 101 sends PLAYVOICE_PROGRESS_STOP.
		if (handler.activity.retryCount <= 100) {
			handler.activity.retryCount++;
			Message msg = handler.activity.handler.obtainMessage();
			msg.arg1 = handler.activity.retryCount;
			msg.what = R.id.PLAYVOICE_PROGRESS_START;
			handler.activity.handler.sendMessage(msg);
		} else {
			handler.activity.handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
		}
	}

}
