/*
 * Maps the checked quality radio to a quality code and applies it: smooth sends "1", SD "2" and HD
 * "3", each after showing progress.
 */
package com.midebex.cam;

import android.widget.RadioGroup;

/*
* 质量调节
* */
class QualityCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final VideoSetActivity activity;

    // 质量调节
    QualityCheckedListener(VideoSetActivity videoSetActivity) {
        activity = videoSetActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches none of the three buttons shows no progress and applies nothing.
        if (checkedId == activity.smoothRadio.getId()) {
            activity.showProgress();
            activity.applyQuality("1");
        } else if (checkedId == activity.sdRadio.getId()) {
            activity.showProgress();
            activity.applyQuality("2");
        } else if (checkedId == activity.hdRadio.getId()) {
            activity.showProgress();
            activity.applyQuality("3");
        }
    }

}
