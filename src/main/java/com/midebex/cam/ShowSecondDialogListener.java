/*
 * Click handler for the second question row that passes question2Dialog, dialog2Window and
 * question2Label to setupQuestionDialog, so setup runs again before every show.
 */
package com.midebex.cam;

import android.view.View;

class ShowSecondDialogListener implements View.OnClickListener {
	
	final PsdQuestionActivity activity;
	ShowSecondDialogListener(PsdQuestionActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Sets up and shows the second question chooser dialog
	 */
	public void onClick(View paramView)
	{
		activity.setupQuestionDialog(activity.question2Dialog, activity.dialog2Window, activity.question2Label);
		activity.question2Dialog.show();
	}
	
}
