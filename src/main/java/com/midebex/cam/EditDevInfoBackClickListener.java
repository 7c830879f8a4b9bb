/*
 * On click, calls the edit-device activity's onBackPressed, acting like the system back key.
 */
package com.midebex.cam;

import android.view.View;

class EditDevInfoBackClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;
	EditDevInfoBackClickListener(EditDevInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View paramView) {
        this.activity.onBackPressed();
	}
	
}
