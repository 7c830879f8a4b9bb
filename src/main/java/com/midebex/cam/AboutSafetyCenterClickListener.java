/*
 * Click listener for the about screen that opens SafetyCenterActivity through an explicit intent
 * built from the activity's stored context.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class AboutSafetyCenterClickListener implements View.OnClickListener
{
	final AboutActivity activity;

	AboutSafetyCenterClickListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent();

		intent.setClass(activity.context, SafetyCenterActivity.class);
		activity.startActivity(intent);
	}
}
