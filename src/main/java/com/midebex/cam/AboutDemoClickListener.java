/*
 * Click handler on the about screen that sets the shared login flag in the app config and then
 * opens the demonstration activity from the about activity's context.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrinor.util.AppConfig;

class AboutDemoClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutDemoClickListener(AboutActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, DemonstrationActivity.class);
		AppConfig.isLogin = true;
		Bundle bundleX = new Bundle();
		bundleX.putString("more", "more");
		activity.startActivity(intent);
	}
}
