package com.midebex.cam;

import android.view.View;

/*
* 返回按钮
* */
class BackClickListener4 implements View.OnClickListener {

    final VideoSetActivity activity;

    // 返回按钮事件
    BackClickListener4(VideoSetActivity videoSetActivity) {
        activity = videoSetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
