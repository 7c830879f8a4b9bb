/*
 * Dialog button listener tied to an ImageDetailsActivity, with an empty click body.
 */
package com.midebex.cam;

import android.content.DialogInterface;

/**
 * Dialog button that does nothing beyond the dialog's own dismissal.
 */
class ImageDetailsEmptyDialogClickListener implements DialogInterface.OnClickListener {
    final ImageDetailsActivity activity;

	ImageDetailsEmptyDialogClickListener(ImageDetailsActivity activity) {
		this.activity=activity;
	}

	
	/**
	 * Nothing runs here, so a click has no effect beyond what the dialog itself does.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
