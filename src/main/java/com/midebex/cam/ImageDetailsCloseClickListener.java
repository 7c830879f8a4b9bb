/*
 * On click, finishes the image detail screen, first setting RESULT_OK with no data only when
 * deleted is set.
 */
package com.midebex.cam;

import android.app.Activity;
import android.view.View;

class ImageDetailsCloseClickListener implements View.OnClickListener {

	final ImageDetailsActivity activity;
	ImageDetailsCloseClickListener(ImageDetailsActivity activity) {
		this.activity=activity;
	}
	public void onClick(View paramView) {
        if (this.activity.deleted) 
            this.activity.setResult(Activity.RESULT_OK,null);
        this.activity.finish();
	}
}
