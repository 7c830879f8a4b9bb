/*
 * Stops MP4 recording on a worker thread, and only after stopRecording returns does it post
 * SAVE_MP4_OK to the media screen's handler.
 */
package com.midebex.cam;

import com.solrinor.capture.video.Mp4Recorder;

class SaveMp4Runnable implements Runnable {
    final MediaActivity mediaActivity;
    SaveMp4Runnable(MediaActivity mediaactivity) {
	super();
	mediaActivity = mediaactivity;
    }
    public void run() {
	Mp4Recorder.stopRecording(mediaActivity.context, false);
	mediaActivity.mainHandler.sendEmptyMessage(R.id.SAVE_MP4_OK);
    }
}
