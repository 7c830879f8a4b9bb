/*
 * Submit click handler: shows loading, runs activity.submitTask on a new thread so the request
 * stays off the UI thread, then dismisses the confirm dialog.
 */
package com.midebex.cam;

import android.view.View;

class SubmitQuestionListener implements View.OnClickListener{
	final PsdQuestionActivity activity;
	SubmitQuestionListener(PsdQuestionActivity activity){
		this.activity = activity;
	}
	public void onClick(View paramView)
	{
		activity.showLoading("", 0);
		new Thread(activity.submitTask).start();
		activity.confirmDialog.dismiss();
	}
}
