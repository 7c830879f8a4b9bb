/*
 * Click handler that flips PsdQuestionActivity.answered and syncs the UI to the new value: true
 * shows questionView with the on switch image, false hides it as GONE, taking no layout space,
 * with the off image.
 */
package com.midebex.cam;

import android.view.View;

class ToggleSwitchListener implements View.OnClickListener {
	
	final PsdQuestionActivity activity;
	ToggleSwitchListener(PsdQuestionActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Called when the switch is toggled
	 */
	public void onClick(View paramView)
	{
		// The flag is inverted before the check, so the branch follows the new value.
		activity.answered = !activity.answered;
		if (activity.answered)
		{
			activity.questionView.setVisibility(View.VISIBLE);
			activity.switchText.setBackgroundDrawable(activity.context.getResources().getDrawable(R.drawable.ic_switch_on));
		}
		else
		{
			activity.questionView.setVisibility(View.GONE);
			activity.switchText.setBackgroundDrawable(activity.context.getResources().getDrawable(R.drawable.ic_switch_off));
		}
	}
}
