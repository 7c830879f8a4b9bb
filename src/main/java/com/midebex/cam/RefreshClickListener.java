/*
 * Handles a manual refresh: the refresh button is swapped for a progress spinner and loaderTask
 * runs on a new thread. The result handler later shows the button again, and each click starts
 * another thread.
 */
package com.midebex.cam;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
    
    final DemonstrationActivity activity;
    
    RefreshClickListener(DemonstrationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rightButton.setVisibility(View.GONE);
        activity.refreshProgress.setVisibility(View.VISIBLE);
        new Thread(activity.loaderTask).start();
    }
}
