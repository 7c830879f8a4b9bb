/*
 * Click handler installed on the first question row after a passed check; it reaches the activity
 * through the handler, prepares question1Dialog via setupQuestionDialog and shows it.
 */
package com.midebex.cam;

import android.view.View;

class ShowFirstDialogFromCheckListener implements View.OnClickListener{
	
	final PsdQuestionHandler handler;
	ShowFirstDialogFromCheckListener(PsdQuestionHandler handler){
		this.handler = handler;
	}
	
	public void onClick(View paramView) {
		handler.activity.setupQuestionDialog(handler.activity.question1Dialog, handler.activity.dialog1Window, handler.activity.question1Label);
		handler.activity.question1Dialog.show();
	}
	
}
