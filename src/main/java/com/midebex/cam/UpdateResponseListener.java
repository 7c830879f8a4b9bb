/*
 * Handles the update-check callback for the activity of AboutUpdateClickListener. Statuses 0 and 2
 * close the progress dialog and show the update dialog with the returned info. Status 1 only
 * closes the progress dialog. Status 3 closes it and shows a confirm dialog with the
 * network-timeout text.
 */
package com.midebex.cam;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {
	final AboutUpdateClickListener host;

	UpdateResponseListener(AboutUpdateClickListener host) {
		this.host = host;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// The codes come from UmengUpdateAgent, and any value other than 0 to 3 is ignored.
		switch (updateStatus) {
		case 0:
			this.host.activity.progressDialog.dismiss();
			UmengUpdateAgent.showUpdateDialog(
					this.host.activity.context, updateInfo);

			break;
		case 1:
			if (this.host.activity.progressDialog != null) {
				this.host.activity.progressDialog.dismiss();
			}
			
			break;
		case 2:
			this.host.activity.progressDialog.dismiss();
			this.host.activity.progressDialog.dismiss();
			UmengUpdateAgent.showUpdateDialog(
					this.host.activity.context, updateInfo);
			
			break;
		case 3:
			if (this.host.activity.progressDialog != null) {
				this.host.activity.progressDialog.dismiss();
			}
			this.host.activity.showConfirmDialog(this.host.activity.context,
					this.host.activity.getResources().getString(R.string.dialog_tip), 
					this.host.activity.getResources().getString(R.string.about_network_timeout),
					this.host.activity.getResources().getString(R.string.dialog_know), "info");
			
			break;
		default:
			break;
		}
	}
}
