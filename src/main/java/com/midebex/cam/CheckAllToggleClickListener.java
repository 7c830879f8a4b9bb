/*
 * Cycles the photo wall's edit state on each click: 0 enters selection mode with nothing picked, 1
 * selects every photo in photosByMonth and enables delete, and 2 clears the selection; each step
 * refreshes the grid through the adapter.
 */
package com.midebex.cam;

import android.view.View;

import java.util.List;

class CheckAllToggleClickListener implements View.OnClickListener {

	final PhotoWallAallsActivity activity;

	CheckAllToggleClickListener(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// editMode is static, so this state belongs to the class rather than to this activity
		// instance.
		if (PhotoWallAallsActivity.editMode == 0) {
			activity.deleteButton.setEnabled(false);
			activity.paths.clear();
			PhotoWallAallsActivity.editMode = 1;
			activity.leftTitle.setVisibility(View.VISIBLE);
			activity.rightTitle.setText(R.string.photo_wall_check_all);
			activity.adapter.notifyDataSetChanged();
			activity.showPopup();

		} else if (PhotoWallAallsActivity.editMode == 1) {
			activity.deleteButton.setEnabled(true);
			activity.paths.clear();
			// every photo of the wall is selected, shown or not; the grid ticks what it holds
			for (List<String> photos : activity.photosByMonth.values()) {
				activity.paths.addAll(photos);
			}
			PhotoWallAallsActivity.editMode = 2;
			activity.rightTitle.setText(R.string.photo_wall_cancel_check_all);
			activity.adapter.notifyDataSetChanged();

		} else if (PhotoWallAallsActivity.editMode == 2) {
			// Leaving select-all returns to mode 1, not 0, so selection mode stays open with an
			// empty choice.
			activity.deleteButton.setEnabled(false);
			activity.paths.clear();
			PhotoWallAallsActivity.editMode = 1;
			activity.rightTitle.setText(R.string.photo_wall_check_all);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
