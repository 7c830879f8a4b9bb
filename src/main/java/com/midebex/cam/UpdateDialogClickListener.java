/*
 * Holds one Umeng update response and, on click, shows Umeng's update dialog for it, using the
 * help activity's context reached through the creating listener.
 */
package com.midebex.cam;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

class UpdateDialogClickListener implements View.OnClickListener {
	final HelpUpdateListener listener;
	private final UpdateResponse response;

	UpdateDialogClickListener(HelpUpdateListener listener, UpdateResponse response) {
		this.listener = listener;
		this.response = response;
	}

	public void onClick(View paramView) {
		 UmengUpdateAgent.showUpdateDialog(this.listener.activity.context, this.response);
	}
}
