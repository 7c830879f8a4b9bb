/*
 * Opens the edit view in name mode, editMode 2, unless initFlag is 0; the save listener treats
 * mode 2 as a rename.
 */
package com.midebex.cam;

import android.view.View;

class NameEditClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;
    NameEditClickListener(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

    public void onClick(View paramView) {
        if (!this.activity.initFlag.equals("0")) {
            this.activity.editMode = 2;
            this.activity.showEditView();
        }
    }
}
