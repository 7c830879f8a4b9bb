package com.midebex.cam;

import android.os.Message;

/**
 * Thread that posts one countdown tick per second to the media screen and, when the count ends,
 * posts the exit message.
 */
class CountdownThread extends Thread {
    final MediaActivity mediaActivity;
    CountdownThread(MediaActivity mediaactivity) {
	super();
	mediaActivity = mediaactivity;
    }
    public void run() {
	// If transitTimeLimit is zero or less, the count is 3 seconds. Otherwise it is transitTimeLimit minutes;
	// for example 2 gives 120, shown as 2:00 down to 0:00.
	int min = 3;
	int sec = 0;
	int temp = MediaActivity.transitTimeLimit;
	temp = temp*60;
	if (temp > 0) {
	    min = temp;
	}
	temp=min;
	while (temp >= 0 && mediaActivity.isRunning) {
	    //分钟
	    min = (int)(Math.floor(temp / 60));
	    //秒
	    sec = (int)(temp % 60);
	    Message msg = mediaActivity.mainHandler.obtainMessage();
	    msg.arg1 = min;
	    msg.arg2 = sec;
	    msg.what = R.id.monitor_countDown;
	    mediaActivity.mainHandler.sendMessage(msg);
	    // An interrupt during the sleep is only logged, so the loop keeps counting. It stops only
	    // at the end of the count or when isRunning is false.
	    temp--;
	    try {
		Thread.sleep(1000);
	    }catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
	// When the count runs out, temp ends at -1. If isRunning stops the loop while temp is still
	// above zero, no exit message is sent.
	if (temp <= 0) {
	    // 计时完成
	    mediaActivity.mainHandler.sendEmptyMessage
		(R.id.monitor_exit);
	}
    }
}
