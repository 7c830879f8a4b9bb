/*
 * Click handler that closes the activity's confirm dialog, doing nothing while that dialog has not
 * been created.
 */
package com.midebex.cam;

import android.view.View;

class DismissPopupListener implements View.OnClickListener {
	
	final PsdQuestionActivity activity;
	DismissPopupListener(PsdQuestionActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View paramView)
	{
		if(activity.confirmDialog!=null){
			activity.confirmDialog.dismiss();
		}
	}
}
