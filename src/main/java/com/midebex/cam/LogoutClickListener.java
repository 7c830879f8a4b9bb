/*
 * On click, closes the about screen's dialog, disables Umeng push, shows progress and runs
 * resetExitTipTask on a new thread.
 */
package com.midebex.cam;

import android.view.View;

import com.umeng.message.PushAgent;

class LogoutClickListener implements View.OnClickListener {
    final AboutActivity activity;

	LogoutClickListener(AboutActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        this.activity.dialog.dismiss();
        PushAgent.getInstance(this.activity.context).disable();
        this.activity.showProgress("");
        new Thread(this.activity.resetExitTipTask).start();
	}
}
