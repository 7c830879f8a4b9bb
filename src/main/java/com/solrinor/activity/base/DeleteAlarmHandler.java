/*
 * Runs on the looper the handler was created on and turns DeleteAlarmTask's result codes into UI
 * changes. Every handled case first dismisses the progress dialog. Failures then show a toast. On
 * success, the row at selectedPosition is removed from both the adapter and the activity's alarm
 * list.
 */
package com.solrinor.activity.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.midebex.cam.MessageCenterActivity;
import com.midebex.cam.R;
import com.solrinor.bean.UserInfoBean;

class DeleteAlarmHandler extends Handler {
	final AlarmMessageAdapter owner;
	
	DeleteAlarmHandler(AlarmMessageAdapter aThis) {
		owner = aThis;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// -1 is what DeleteAlarmTask sends when the server call returned no response at all.
		case -1:
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			Toast.makeText(owner.context,
					R.string.normal_network_anomalies,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.ALARMMESS_REMOVE_OK:
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			// selectedPosition was stored by DeleteConfirmClickListener before the task started.
			// The same index is removed from both lists, so they are assumed to hold the same rows
			// in the same order.
			owner.items.remove(owner.selectedPosition);
			((MessageCenterActivity)owner.context).alarmSource.remove(owner.selectedPosition);
			// When the last alarm is gone, the new-alarm flag is cleared.
			if (((MessageCenterActivity)owner.context).alarmSource.size() == 0){
				UserInfoBean.getInstance().setHave_new_alarmMessage(false);
			}
			owner.notifyDataSetChanged();
			// Notifies the adapter's callback handler with code 9 after the list has been updated.
			owner.callbackHandler.sendEmptyMessage(9);
			break;
		case R.id.ALARMMESS_REMOVE_NODEV:
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			Toast.makeText(owner.context,
					R.string.alarm_del_dev_none, Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.ALARMMESS_REMOVE_NOPOWER:
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			Toast.makeText(owner.context,
					R.string.alarm_del_no_power,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.ALARMMESS_REMOVE_ERROR:
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			Toast.makeText(owner.context,
					R.string.normal_network_error,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
