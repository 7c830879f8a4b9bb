package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.Timer;

/**
 * Drives sound-wave playback: starts playback, animates progress through a Timer, and replays
 * after each stop.
 */
class SoundWaveHandler extends Handler {

    final SoundWaveActivity activity;

    SoundWaveHandler(SoundWaveActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.PLAYVOICE_START:
			activity.startPlayback();
			break;
		case R.id.PLAYVOICE_PROGRESS:
			// The playback duration in milliseconds arrives in arg2.
			int millisecond = msg.arg2;
			if (millisecond > 0) {
				Log.i("Vine", "Vine-millisecond-" + millisecond);
				// The period is one hundredth of the duration, so the bar, ticking about 100
				// times, spans playback; for example 5000 ms gives a 50 ms period.
				int p = millisecond / 100;// 获取每次刷新的值
				activity.errorCount = p;
				activity.timer = new Timer();// 实例化Timer类
				// A new Timer replaces the reference without cancelling any earlier one. A duration
				// under 100 ms gives a p of 0, which schedule rejects, so it runs at least every 1 ms.
				activity.timer.schedule(new SoundWaveProgressTask(this), 0, Math.max(1, p));
			}

			break;
		case R.id.PLAYVOICE_PROGRESS_START:
			int i = msg.arg1;
			activity.progressBar.setProgress(i);
			break;
		case R.id.PLAYVOICE_PROGRESS_STOP:
			// The stop step cancels the timer, resets the tick count and the UI, then may queue
			// another playback.
			activity.replayText.setVisibility(View.VISIBLE);
			activity.started = false;
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer.purge();
			}
			// retryCount must be reset, or the next timer would stop immediately.
			activity.retryCount = 0;
			activity.animationLayout.stopSearchAnimation();
			activity.progressBar.setProgress(0);
			activity.statusText.setText(activity.getString(R.string.bind_play_sw_status_press));
			// Replays are capped by counter: starting from 0, counter values 0 through 3 each
			// schedule one more playback 500 ms later.
			if (activity.counter <= 3) {
				activity.counter++;
				activity.handler.sendEmptyMessageDelayed(R.id.PLAYVOICE_START, 500);
			}
			break;
		default:
			break;
		}
	}


}
