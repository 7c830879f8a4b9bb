/*
 * Click handler installed on the second question row after a passed check; it reaches the activity
 * through the handler, prepares question2Dialog via setupQuestionDialog and shows it.
 */
package com.midebex.cam;

import android.view.View;

class ShowSecondDialogFromCheckListener implements View.OnClickListener {
	
	final PsdQuestionHandler handler;
	ShowSecondDialogFromCheckListener(PsdQuestionHandler handler){
		this.handler = handler;
	}
	
	public void onClick(View paramView) {
		handler.activity.setupQuestionDialog(handler.activity.question2Dialog, handler.activity.dialog2Window, handler.activity.question2Label);
		handler.activity.question2Dialog.show();
	}
}
