/*
 * Cancel-button listener that dismisses the dialog held by the AlarmMessageAdapter it reaches
 * through its owner, if one exists.
 */
package com.solrinor.activity.base;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final AlarmDeleteClickListener owner;
	CancelClickListener(AlarmDeleteClickListener aThis) {
		this.owner = aThis;
	}

	@Override
	public void onClick(View view) {
		if (this.owner.owner.dialog != null) {
			this.owner.owner.dialog.dismiss();
		}
	}
}
