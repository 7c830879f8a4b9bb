/*
 * Selects SD quality. It shows only the bqImage marker and sets definition to 2, which
 * DeviceOfflineStatusTask sends as the quality. It also fills the tip from dev_info_off_tip with
 * the SD mode name and "8", parsed as HTML.
 */
package com.midebex.cam;

import android.text.Html;
import android.view.View;

class SdModeClickListener  implements View.OnClickListener{

    final DeviceOfflineStorageActivity activity;

    SdModeClickListener(DeviceOfflineStorageActivity deviceOfflineStorageActivity) {
        this.activity = deviceOfflineStorageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.lcImage.setVisibility(View.INVISIBLE);
        activity.bqImage.setVisibility(View.VISIBLE);
        activity.gqImage.setVisibility(View.INVISIBLE);
        activity.definition = 2;
		activity.tipTopText.setText(Html.fromHtml(activity.getString(
				R.string.dev_info_off_tip, activity.getString(R.string.sd_mode), "8")));
    }
}
