/*
 * Click listener that opens the bind_device_http_01 string resource in the app's WebViewActivity,
 * with the text now shown in tip03Text as the page title.
 */
package com.midebex.cam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

class AddDevice02WebViewClickListener implements View.OnClickListener
{
	final AddDeviceActivity02 activity;

	AddDevice02WebViewClickListener(AddDeviceActivity02 activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		String url = activity.getString(R.string.bind_device_http_01);
		// Exceptions from building or starting the intent are only printed, so a failed click
		// leaves the screen as it was.
		try
		{
			Uri.parse(url);
			Intent intent = new Intent();

			intent.setClass(activity.context, WebViewActivity.class);

			Bundle bundle = new Bundle();

			// The title is read when the click happens, so it matches whatever tip03Text shows at
			// that moment.
			bundle.putString("title", activity.tip03Text.getText().toString());
			bundle.putString("url", url);

			intent.putExtras(bundle);

			activity.startActivity(intent);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
}
