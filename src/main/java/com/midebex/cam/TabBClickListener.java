/*
 * Switches the tab host to B_TAB and unchecks homeTab, settingsTab and messageTab. It leaves
 * secondTab and AppConfig.isPublicAccount untouched.
 */
package com.midebex.cam;

import android.view.View;

class TabBClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabBClickListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tabHost.setCurrentTabByTag("B_TAB");
        this.activity.homeTab.setChecked(false);
        this.activity.settingsTab.setChecked(false);
        this.activity.messageTab.setChecked(false);
    }
}
