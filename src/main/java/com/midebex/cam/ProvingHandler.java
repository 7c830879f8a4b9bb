/*
 * Runs on the UI thread and handles replies for the registration screen. Codes -1, 0 and 1 come
 * from CheckNameTask, and the REGISTUSER codes come from RegisterTask, which can also send -1.
 * Most cases first dismiss the loading dialog if there is one. Then they either update the tip
 * image and text or open a confirm dialog whose listener decides what happens next.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.solrinor.util.AppManager;

class ProvingHandler extends Handler {
	
	final ProvingActivity activity;
	
	ProvingHandler(ProvingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Used by both tasks whenever the server reply is null, and by CheckNameTask for an ERROR
		// status.
		case -1:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			Toast.makeText(activity.context, R.string.normal_network_anomalies,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			// Name accepted: the tip is hidden and cleared, which also removes any earlier length
			// or format message.
			activity.tipImage.setVisibility(View.INVISIBLE);
			activity.tipText.setText("");
			break;
		case 1:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			activity.tipImage.setVisibility(View.VISIBLE);
			activity.tipText.setTextColor(activity.getResources().getColor(R.color.red));
			activity.tipText.setText(R.string.register_name_already_use);
			break;			
		case 2:
			// The activity is registered with AppManager before BindDeviceActivity opens, and this
			// case leaves any loading dialog in place.
			AppManager.getInstance().addActivity(activity);
			Intent intent = new Intent();
			intent.setClass(activity, BindDeviceActivity.class);
			activity.startActivity(intent);			
			break;				
		case R.id.REGISTUSER_SUCCESS:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			// RegisterSuccessClickListener on this dialog sends the name and password back to the
			// caller and closes the screen.
			activity.showDialog(activity.context, activity.getResources().getString(
					R.string.dialog_tip),
					activity.getResources().getString(R.string.register_register_succeed),
					activity.getResources().getString(
							R.string.dialgo_ok), "info",
					new RegisterSuccessClickListener(this));
			break;
		case R.id.REGISTUSER_FAIL:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			// A failed registration shows the network-error text. Its listener only closes the
			// dialog, so the user stays on the form.
			activity.showDialog(
					activity.context,
					activity.getResources().getString(
							R.string.dialog_tip),
					activity.getResources().getString(
							R.string.normal_network_error),
					activity.getResources().getString(
							R.string.dialgo_ok), "info",
							new RegisterFailClickListener(this));
			break;
			
		case R.id.REGISTUSER_REPEAT:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			// Same tip as code 1, so a name taken at registration looks the same as one found
			// taken by the name check.
			activity.tipImage.setVisibility(View.VISIBLE);
			activity.tipText.setTextColor(activity.getResources().getColor(R.color.red));
			activity.tipText.setText(R.string.register_name_already_use);			
			break;				
		}
	}
	
}
