/*
 * On any click, hides the MainTabActivity overlay by passing the context stored at construction to
 * the static hideOverlay.
 */
package com.midebex.cam;

import android.content.Context;
import android.view.View;

class TabLaunchClickListener implements View.OnClickListener {
    private final Context context;

    TabLaunchClickListener(Context context) {
        super();
        this.context = context;
    }

    public void onClick(View view) {
        MainTabActivity.hideOverlay(this.context);
    }
}
