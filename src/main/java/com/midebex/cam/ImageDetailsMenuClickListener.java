/*
 * Forwards a click on its view to the image detail activity's share method.
 */
package com.midebex.cam;

import android.view.View;

class ImageDetailsMenuClickListener implements View.OnClickListener {
    final ImageDetailsActivity activity;

	ImageDetailsMenuClickListener(ImageDetailsActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        this.activity.share();
	}
}
