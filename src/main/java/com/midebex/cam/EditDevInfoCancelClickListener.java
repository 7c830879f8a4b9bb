/*
 * On click, calls the edit-device activity's backToAbout, the same exit the save listener takes
 * when nothing changed.
 */
package com.midebex.cam;

import android.view.View;

class EditDevInfoCancelClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;
    EditDevInfoCancelClickListener(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

    public void onClick(View paramView) {
        this.activity.backToAbout();
    }
}
