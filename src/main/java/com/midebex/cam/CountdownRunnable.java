/*
 * Counts down a 60-second wait for the code button, sleeping one second between updates.
 */
package com.midebex.cam;

import android.os.Message;

class CountdownRunnable implements Runnable {
    
    CountdownRunnable(final InitDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Posts -2 with the seconds left, from 60 down to 0, so 61 updates when uninterrupted. The
        // loop stops early once busy becomes true.
        for (int i = 60; !activity.busy && i >= 0; i--) {
            Message msg = activity.handler.obtainMessage();
            msg.what = -2;
            msg.arg1 = i;
            activity.handler.sendMessage(msg);
            try {
                Thread.sleep(1000);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Always sent after the loop, whether the count finished or busy stopped it, so the button
        // is restored either way.
        activity.handler.sendEmptyMessage(-3);
    }
    
    final InitDeviceActivity activity;

}
