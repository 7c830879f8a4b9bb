/*
 * Click handler for the first question row that passes question1Dialog, dialog1Window and
 * question1Label to setupQuestionDialog, so setup runs again before every show.
 */
package com.midebex.cam;

import android.view.View;

class ShowFirstDialogListener implements View.OnClickListener {
	
	final PsdQuestionActivity activity; 
	ShowFirstDialogListener(PsdQuestionActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Sets up and shows the first question chooser dialog
	 */
	public void onClick(View paramView)
	{
		activity.setupQuestionDialog(activity.question1Dialog, activity.dialog1Window, activity.question1Label);
		activity.question1Dialog.show();
	}
	
}
