/*
 * On click, shows the help activity's call dialog, which HelpDialogDismissClickListener dismisses.
 */
package com.midebex.cam;

import android.view.View;

class HelpDialogShowClickListener implements View.OnClickListener {
    final HelpActivity activity;

	HelpDialogShowClickListener(HelpActivity activity) {
		this.activity =activity;
	}

	public void onClick(View paramView) {
        this.activity.callDialog.show();
	}
}
