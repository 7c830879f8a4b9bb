/*
 * Closes the user list screen on click by finishing its activity, and the clicked view is not
 * used.
 */
package com.midebex.cam;

import android.view.View;

class UserListFinishClickListener implements View.OnClickListener {

    final UserListActivity activity;

    UserListFinishClickListener(UserListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
