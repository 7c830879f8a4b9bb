/*
 * Listener tied to one HelpActivity and used on its call sheet.
 */
package com.midebex.cam;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The call sheet's call row: closes the sheet and opens the phone's dialer with the hotline.
 */
class HelpCallDialogListener implements View.OnClickListener {

	final HelpActivity activity;

	HelpCallDialogListener(HelpActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.callDialog.dismiss();
		// ACTION_DIAL only fills in the dialer and does not place the call; the number is whatever
		// serviceText shows at click time.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.serviceText.getText())));
	}
}
