/*
 * Forwards a click on its view to the image detail activity's confirmDelete method.
 */
package com.midebex.cam;

import android.view.View;

class ImageDetailsShowClickListener implements View.OnClickListener {
    final ImageDetailsActivity activity;

	ImageDetailsShowClickListener(ImageDetailsActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        this.activity.confirmDelete();
	}
}
