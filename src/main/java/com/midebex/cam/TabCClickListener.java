/*
 * Switches the tab host to C_TAB and unchecks homeTab, secondTab and messageTab. It leaves
 * settingsTab and AppConfig.isPublicAccount untouched.
 */
package com.midebex.cam;

import android.view.View;

class TabCClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabCClickListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tabHost.setCurrentTabByTag("C_TAB");
        this.activity.homeTab.setChecked(false);
        this.activity.secondTab.setChecked(false);
        this.activity.messageTab.setChecked(false);
    }
}
