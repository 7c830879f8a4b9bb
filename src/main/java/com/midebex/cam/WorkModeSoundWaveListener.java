/*
 * Click listener that starts SoundWaveActivity for a result with request code 0, the same code the
 * offline storage listener uses on this screen.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class WorkModeSoundWaveListener implements View.OnClickListener
{
	final WorkModeActivity activity;

	WorkModeSoundWaveListener(WorkModeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();

		intent.setClass(this.activity.context, SoundWaveActivity.class);

		activity.startActivityForResult(intent, 0);
	}
}
