/*
 * Selects HD quality. It shows only the gqImage marker and sets definition to 3, which
 * DeviceOfflineStatusTask sends as the quality. It also fills the tip from dev_info_off_tip with
 * the HD mode name and "3", parsed as HTML.
 */
package com.midebex.cam;

import android.text.Html;
import android.view.View;

class HdModeClickListener implements View.OnClickListener {

    final DeviceOfflineStorageActivity activity;

    HdModeClickListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.lcImage.setVisibility(View.INVISIBLE);
        activity.bqImage.setVisibility(View.INVISIBLE);
        activity.gqImage.setVisibility(View.VISIBLE);
        activity.definition = 3;
      activity.tipTopText.setText(Html.fromHtml(activity
				.getString(R.string.dev_info_off_tip, activity.getString(R.string.hd_mode),
						"3")));
    }
}
