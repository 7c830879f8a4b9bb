/*
 * Click listener whose onClick is empty, so a click on the view it is set on has no effect.
 */
package com.midebex.cam;

import android.view.View;

class WorkModeEmptyClickListener implements View.OnClickListener
{
	final WorkModeActivity activity;

	WorkModeEmptyClickListener(WorkModeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
	}
}
