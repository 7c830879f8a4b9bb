/*
 * Runs after the user confirms: closes the confirmation dialog if there is one, then deletes the
 * photos currently selected in the activity.
 */
package com.midebex.cam;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {

	final DeleteClickListener owner;

	DeleteConfirmClickListener(DeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.activity.exitDialog != null) {
			owner.activity.exitDialog.dismiss();
		}
		owner.activity.deleteSelectedPhotos();
	}
}
