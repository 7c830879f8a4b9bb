/*
 * On click, dismisses the help activity's call dialog, which HelpDialogShowClickListener shows.
 */
package com.midebex.cam;

import android.view.View;

class HelpDialogDismissClickListener implements View.OnClickListener {
    final HelpActivity activity;

	HelpDialogDismissClickListener(HelpActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        this.activity.callDialog.dismiss();
	}
}
