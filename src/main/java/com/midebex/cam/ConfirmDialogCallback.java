/*
 * Dismisses the AboutActivity's dialog when its button is clicked; nothing else happens.
 */
package com.midebex.cam;

import android.view.View;

class ConfirmDialogCallback implements View.OnClickListener{
	
	final AboutActivity activity;

	ConfirmDialogCallback(AboutActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
	
}
