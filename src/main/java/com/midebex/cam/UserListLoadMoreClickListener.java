/*
 * Item click handler installed by UserListHandler that opens the add-user dialog only when the
 * last row is tapped, e.g. position 3 of a four-row list.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.AdapterView;

class UserListLoadMoreClickListener implements AdapterView.OnItemClickListener {

    final UserListHandler handler;

    UserListLoadMoreClickListener(UserListHandler handler) {
        this.handler = handler;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//判断用户点击了当前列表的哪一项
        if(position == handler.activity.userListView.getCount()-1){
            handler.activity.showAddUserDialog();
        }
	}

}
