/*
 * Switches the tab host to A_TAB, sets AppConfig.isPublicAccount to false, and unchecks secondTab,
 * settingsTab and messageTab, leaving homeTab as it is.
 */
package com.midebex.cam;

import android.view.View;

import com.solrinor.util.AppConfig;

class TabAClickListener implements View.OnClickListener {
    final MainTabActivity activity;

    TabAClickListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        AppConfig.isPublicAccount = false;
        this.activity.tabHost.setCurrentTabByTag("A_TAB");
        this.activity.secondTab.setChecked(false);
        this.activity.settingsTab.setChecked(false);
        this.activity.messageTab.setChecked(false);
    }
}
