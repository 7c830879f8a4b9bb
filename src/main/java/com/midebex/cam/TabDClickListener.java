/*
 * Switches the tab host to D_TAB and unchecks homeTab, secondTab and settingsTab. It leaves
 * messageTab and AppConfig.isPublicAccount untouched.
 */
package com.midebex.cam;

import android.view.View;

class TabDClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabDClickListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tabHost.setCurrentTabByTag("D_TAB");
        this.activity.homeTab.setChecked(false);
        this.activity.secondTab.setChecked(false);
        this.activity.settingsTab.setChecked(false);
    }
}
