/*
 * Handles save in the edit-device view by reading the trimmed text field. Depending on editMode,
 * it either starts the rename task or the remark task on a new thread behind a loading dialog.
 * Mode 2 means the name, and any other mode is treated as the remark.
 */
package com.midebex.cam;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

class EditDevInfoSaveClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;
    EditDevInfoSaveClickListener(EditDevInfoActivity paramEditDevInfoActivity) {
        this.activity = paramEditDevInfoActivity;
    }

    public void onClick(View paramView) {
        this.activity.pendingTag = this.activity.devNameEdit.getText().toString().trim();
        if (this.activity.editMode == 2) {
            // An empty or unchanged value skips the network call and just returns to the about
            // view.
            if (!this.activity.pendingTag.equals("") && !(this.activity.pendingTag.equals(this.activity.name))) {
                this.activity.showLoading("");
                new Thread(this.activity.renameTask).start();
                return;
            }
            this.activity.backToAbout();
            return;
            
        } else {
        	 
        	// The same edit field serves the remark, so it is read again into the draft here.
        	this.activity.remarkDraft = this.activity.devNameEdit.getText().toString().trim();
            if(!this.activity.remarkDraft.equals("") && !(this.activity.remarkDraft.equals(this.activity.remark))) {
            	
            	this.activity.showLoading("");
                new Thread(this.activity.remarkTask).start();
            }else {
            	Bundle extras = new Bundle(); 
            	extras.putString("name", this.activity.name);
            	extras.putString("sid", this.activity.sid);
            	extras.putString("remark", this.activity.remark);
            	Log.i(EditDevInfoActivity.TAG, "name->" + activity.name + ",sid->" + activity.sid + ",remark->" + activity.remark);
            	this.activity.backToAbout();
            }

        }
    }
}
