/*
 * Click listener that opens the link held in the dev_list_buy_links string resource with an
 * ACTION_VIEW intent, leaving the system to pick the app that shows it.
 */
package com.midebex.cam;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AddDevice01BuyLinkClickListener implements View.OnClickListener
{
	final AddDeviceActivity01 activity;

	AddDevice01BuyLinkClickListener(AddDeviceActivity01 activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		String dev_list_buy_links = activity.getResources().getString(R.string.dev_list_buy_links);
		// Any exception from parsing or starting the intent, such as no app that can handle the
		// link, is only printed, so the click does nothing.
		try
		{
			Uri uri = Uri.parse(dev_list_buy_links);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			activity.startActivity(intent);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
}
