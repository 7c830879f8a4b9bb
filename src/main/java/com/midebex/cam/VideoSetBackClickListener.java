/*
 * A back button listener that goes through onBackPressed, so any back handling that
 * VideoSetActivity overrides also runs for the on-screen button.
 */
package com.midebex.cam;

import android.view.View;

/*
* 返回按钮
* */
class VideoSetBackClickListener implements View.OnClickListener {

    final VideoSetActivity activity;

    // 返回按钮事件
    VideoSetBackClickListener(VideoSetActivity videoSetActivity) {
        activity = videoSetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
