/*
 * Reacts to a view click by asking the owning user list activity to show its contact dialog.
 */
package com.midebex.cam;

import android.view.View;

class UserListRefreshClickListener implements View.OnClickListener {

    final UserListActivity activity;

    UserListRefreshClickListener(UserListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// 显示联系人添加对话框
		activity.showAddUserDialog();
	}
}
