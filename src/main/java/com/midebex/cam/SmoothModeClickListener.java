/*
 * Selects smooth quality. It shows only the lcImage marker and sets definition to 1, the lowest of
 * the three mode values. It also fills the tip from dev_info_off_tip with the smooth mode name and
 * "20", parsed as HTML.
 */
package com.midebex.cam;

import android.text.Html;
import android.view.View;

class SmoothModeClickListener implements View.OnClickListener{

    final DeviceOfflineStorageActivity activity;

    SmoothModeClickListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.lcImage.setVisibility(View.VISIBLE);
        activity.bqImage.setVisibility(View.INVISIBLE);
        activity.gqImage.setVisibility(View.INVISIBLE);
        activity.definition = 1;
      activity.tipTopText.setText(Html.fromHtml(activity
				.getString(R.string.dev_info_off_tip, activity.getString(R.string.smooth_mode),
						"20")));
    }
}
