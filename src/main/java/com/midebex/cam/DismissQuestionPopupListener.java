/*
 * Click handler that dismisses the activity's confirm dialog, skipping the call when confirmDialog
 * is still null.
 */
package com.midebex.cam;

import android.view.View;

class DismissQuestionPopupListener implements View.OnClickListener{
	final PsdQuestionActivity activity;
	DismissQuestionPopupListener(PsdQuestionActivity activity){
		this.activity = activity;
	}
	public void onClick(View paramView)
	{
		if(activity.confirmDialog!=null){
			activity.confirmDialog.dismiss();
		}
	}
}
