/*
 * Click handler bound to one ContentDialog, given at construction, which it dismisses on click.
 */
package com.midebex.cam;

import android.view.View;

import com.solrinor.activity.view.ContentDialog;

class DismissDialogListener implements View.OnClickListener {
	
	final PsdQuestionActivity activity;
	/**
	 * Fixed per instance, so each dialog needs its own listener.
	 */
	private final ContentDialog dialog;
	DismissDialogListener(PsdQuestionActivity activity, ContentDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View paramView)
	{
		dialog.dismiss();
	}
	
}
