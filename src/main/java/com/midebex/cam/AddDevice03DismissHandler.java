/*
 * Handler that dismisses the third add-device screen's dialog on message code 8 and ignores all
 * other codes; the null check covers a dialog that was never created.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;

class AddDevice03DismissHandler extends Handler
{
	final AddDeviceActivity03 activity;

	AddDevice03DismissHandler(AddDeviceActivity03 activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			default:
				break;

			case 8:
				if (activity.dialog != null)
					activity.dialog.dismiss();
				break;
		}
	}
}
