/*
 * Click handler on the work-mode screen that opens the sound-wave configuration screen for a
 * result with request code 0, which returns to the work-mode activity.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class SoundWaveClickListener implements View.OnClickListener {

    final WorkModeActivity activity;

    // 声波配置。
    SoundWaveClickListener(WorkModeActivity workModeActivity) {
        activity = workModeActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.context, SoundWaveActivity.class);
        activity.startActivityForResult(intent, 0);
    }

}
