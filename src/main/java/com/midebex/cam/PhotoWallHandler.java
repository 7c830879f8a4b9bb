/*
 * Drives the photo wall from handler messages. Message 1 builds albums from photosByMonth and
 * binds a new adapter, or shows the empty view. Messages 3 and 6 reload the photos, 4 and 5 turn
 * the delete button off and on, and 7 clears exitPending.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solrinor.photoView.AlbumAdapter;

class PhotoWallHandler extends Handler {

	final PhotoWallAallsActivity activity;

	PhotoWallHandler(PhotoWallAallsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A null album list disables the right title and shows the empty text in place of the
			// list.
			activity.albums = activity.buildAlbums(activity.photosByMonth);
			if (activity.albums != null) {
				activity.adapter = new AlbumAdapter(activity.context, activity.albums, activity.photosByMonth, activity.paths, activity.handler);
				activity.dataList.setAdapter(activity.adapter);
				activity.rightTitle.setEnabled(true);
			} else {
				activity.rightTitle.setEnabled(false);
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.dataList.setVisibility(View.GONE);
			}
			break;
		case 3:
			activity.loadPhotos();
			break;
		case 4:
			activity.deleteButton.setEnabled(false);
			break;
		case 5:
			activity.deleteButton.setEnabled(true);
			break;
		case 6:
			activity.exitEditMode();
			// Edit mode is left before the reload, so the new list is drawn without any selection.
			activity.loadingDialog.dismiss();
			activity.loadPhotos();
			break;
		case 7:
			activity.exitPending = false;
			break;
		default:
			break;
		}
	}
}
