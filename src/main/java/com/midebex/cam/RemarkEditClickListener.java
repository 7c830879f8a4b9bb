/*
 * Opens the edit view in remark mode, editMode 3, unless initFlag is 0; the save listener sends
 * any mode other than 2 as a remark.
 */
package com.midebex.cam;

import android.view.View;

class RemarkEditClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;
    RemarkEditClickListener(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

    public void onClick(View paramView) {
        if (!this.activity.initFlag.equals("0")) {
            this.activity.editMode = 3;
            this.activity.showEditView();
        }
    }
}
