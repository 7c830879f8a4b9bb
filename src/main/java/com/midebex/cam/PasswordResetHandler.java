/*
 * Runs on the UI thread and turns password-reset results into UI. Every result closes the loading
 * dialog, then shows a network alert, a success dialog or a missing-user error.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PasswordResetHandler extends Handler {

	final NewPasswordActivity activity;

	PasswordResetHandler(NewPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Cases 8 and -1 both close the loading dialog; -1 also shows a network error alert.
		case 8:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			break;
		case -1:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			activity.showAlert(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 2000L,
					8);
			break;
		case R.id.INITPASSWORKOK:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			// Message 19 goes to activity.handler; case 19 in this class hides the alert layout
			// and progress and shows the alert image.
			activity.handler.sendEmptyMessage(19);
			activity.showConfirmDialog(activity.context, activity.getResources().getString(R.string.dialog_tip),
					activity.getResources().getString(R.string.new_pass_commit_succeed), activity.getResources().getString(R.string.dialog_back),
					"info");
			break;
		case R.id.INITPASSWORKNOUSER:
			// 隐藏进度框
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			activity.showErrorRes(R.string.forgot_pass_name_none);
			break;
		case 19:

			activity.alertLayout.setVisibility(View.GONE);
			activity.alertProgress.setVisibility(View.GONE);
			activity.alertImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
