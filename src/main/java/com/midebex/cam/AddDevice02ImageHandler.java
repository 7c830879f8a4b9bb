/*
 * Makes an indicator image on the second add-device screen blink by sending messages to the
 * activity's handler field. Each message swaps the activity's image between an off and an on
 * drawable and schedules the next swap.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;

// Alternates the on/off images every 500 ms to make the indicator blink.
class AddDevice02ImageHandler extends Handler
{
	final AddDeviceActivity02 activity;

	AddDevice02ImageHandler(AddDeviceActivity02 activity)
	{
		this.activity = activity;
	}

	/**
	 * Codes come in pairs, 0/1, 2/3, 4/5 and 6/7, with one pair for each drawable set. Each code
	 * sets one image and schedules its partner 500 ms later, so the first message sent picks the
	 * pair that blinks. For example, 2 shows i2_off, then 3 shows i2_on, then 2 comes again, until
	 * the pending messages are removed. Any other code changes nothing and schedules nothing,
	 * which ends the loop.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			default:
				break;

			case 0:
				activity.image.setImageResource(R.drawable.i1_off);
				activity.handler.sendEmptyMessageDelayed(1, 500);
				break;

			case 1:
				activity.image.setImageResource(R.drawable.i1_on);
				activity.handler.sendEmptyMessageDelayed(0, 500);
				break;

			case 2:
				activity.image.setImageResource(R.drawable.i2_off);
				activity.handler.sendEmptyMessageDelayed(3, 500);
				break;

			case 3:
				activity.image.setImageResource(R.drawable.i2_on);
				activity.handler.sendEmptyMessageDelayed(2, 500);
				break;

			case 4:
				activity.image.setImageResource(R.drawable.q1_off);
				activity.handler.sendEmptyMessageDelayed(5, 500);
				break;

			case 5:
				activity.image.setImageResource(R.drawable.q1_on);
				activity.handler.sendEmptyMessageDelayed(4, 500);
				break;

			case 6:
				activity.image.setImageResource(R.drawable.q2_off);
				activity.handler.sendEmptyMessageDelayed(7, 500);
				break;

			case 7:
				activity.image.setImageResource(R.drawable.q2_on);
				activity.handler.sendEmptyMessageDelayed(6, 500);
				break;
		}
	}
}
