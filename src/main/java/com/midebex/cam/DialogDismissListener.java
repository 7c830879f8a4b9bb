/*
 * Click handler for the media screen's confirm dialog: it closes the dialog first, then leaves the
 * activity through exitActivity.
 */
package com.midebex.cam;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MediaActivity mediaActivity;
    DialogDismissListener(MediaActivity mediaactivity) {
	super();
	mediaActivity = mediaactivity;
    }
    public void onClick(View v) {
	mediaActivity.confirmDialog.dismiss();
	mediaActivity.exitActivity();
    }
}
