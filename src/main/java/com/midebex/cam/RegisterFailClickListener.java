/*
 * Closes the activity's confirm dialog when the registration-failure dialog button is pressed.
 */
package com.midebex.cam;

import android.view.View;

class RegisterFailClickListener implements View.OnClickListener {
	
	final ProvingHandler handler;
	
	RegisterFailClickListener(ProvingHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.confirmDialog.dismiss();
	}
}
