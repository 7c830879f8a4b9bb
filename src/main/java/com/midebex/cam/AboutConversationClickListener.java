/*
 * Click listener for the about screen that opens ConversationActivity through an explicit intent
 * built from the activity's stored context.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class AboutConversationClickListener implements View.OnClickListener
{
	final AboutActivity activity;

	AboutConversationClickListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent();

		intent.setClass(activity.context, ConversationActivity.class);

		activity.startActivity(intent);
	}
}
