/*
 * Swaps the play button to its pause image and disables it until DeviceInfoHandler handles
 * PLAYVOICE_PROGRESS_STOP, then starts a TonePlayer for the activity's mask on a new worker
 * thread.
 */
package com.midebex.cam;

import android.view.View;

import com.solrinor.audio.TonePlayer;

class AudioPlayClickListener implements View.OnClickListener {
	final DeviceInfoActivity_2 activity;

	AudioPlayClickListener(DeviceInfoActivity_2 activity) {
		this.activity = activity;
	}

	public void onClick(View button) {
		activity.playButton.setImageResource(R.drawable.pause_audio);
		activity.playButton.setEnabled(false);

		TonePlayer playTask = new TonePlayer(String.valueOf(activity.mask), activity.handler);

		activity.workerThread = new Thread(playTask);
		activity.workerThread.start();
	}
}
