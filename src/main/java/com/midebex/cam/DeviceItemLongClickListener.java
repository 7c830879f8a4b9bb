/*
 * Routes a long press on a device row to the activity's delete dialog for that row's position.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a device row offers to delete that device. */
class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final DeviceListActivity activity;

	DeviceItemLongClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showDeleteDialog(position);
		// Returning true consumes the long press, so the list does not also deliver a normal item
		// click for it.
		return true;
	}
}
