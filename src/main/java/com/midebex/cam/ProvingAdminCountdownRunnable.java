/*
 * Countdown worker for the admin verification screen, run on its own thread because it sleeps a
 * second between ticks. Each tick is a message with what -2 and arg1 holding the seconds left. A
 * what -3 message marks the end, and the activity's handler does all the UI work.
 */
package com.midebex.cam;

import android.os.Message;

/**
 * Counts the send-code button down from 60 to 0, one message per second, then re-enables it.
 */
class ProvingAdminCountdownRunnable implements Runnable
{
	final ProvingAdminActivity activity;
	ProvingAdminCountdownRunnable(ProvingAdminActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		// Setting codeSent to true stops the loop early; a full run posts 61 ticks.
		for(int second = 60; !activity.codeSent && second >= 0; second--){
			Message newMessage = activity.handler.obtainMessage();
			newMessage.what = -2;
			newMessage.arg1 = second;
			activity.handler.sendMessage(newMessage);
			try  
			{  
			    // An interrupt only cuts the current wait short; the loop keeps counting.
			    Thread.sleep(1000);  
			}  
			catch (InterruptedException e)  
			{  
			    e.printStackTrace();  
			}
		}
		// Always sent once the loop ends, whether it ran to 0 or stopped early.
		activity.handler.sendEmptyMessage(-3);

	}

}
