/*
 * Timer task for the media screen's recording clock: each run adds one to recordSeconds and asks
 * mainHandler to redraw it.
 */
package com.midebex.cam;

import java.util.TimerTask;

class RecordTimeTask extends TimerTask {
    final MediaActivity mediaActivity;
    RecordTimeTask(MediaActivity mediaactivity) {
	super();
	mediaActivity = mediaactivity;
    }
    public void run() {
	mediaActivity.recordSeconds++;
	mediaActivity.mainHandler.sendEmptyMessage(R.id.VIDEO_UPDATE_RECORD_TIME);
    }
}
