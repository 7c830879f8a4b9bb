/*
 * Click listener with an empty onClick; a click on the view it is set on does nothing.
 */
package com.midebex.cam;

import android.view.View;

class WorkModeNoOpClickListener implements View.OnClickListener
{
	final WorkModeActivity activity;

	WorkModeNoOpClickListener(WorkModeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
	}
}
