/*
 * Reacts to the codes that AlarmMessageFetchTask sends to the alarm list screen. It dismisses the
 * loading dialog, switches between the empty text and the alarm list, and restores the list's
 * saved scroll position.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class AlarmMessageHandler extends Handler
{
	final AlarmMessageActivity activity;

	AlarmMessageHandler(AlarmMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// GETALARM_OK and ALARM_BEFORHAND run the same list refresh, but only GETALARM_OK
		// dismisses the loading dialog, so ALARM_BEFORHAND leaves a showing dialog open.
		switch (msg.what)
		{
			default:
				break;

			case R.id.GETALARM_OK:
				if (this.activity.loadingDialog != null)
					this.activity.loadingDialog.dismiss();
				// A null from loadAlarmList hides the edit button and the list frame and shows the
				// empty text. Otherwise the adapter is bound and told to redraw.
				if (this.activity.loadAlarmList() == null)
				{
					activity.editButton.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);
					activity.findViewById(R.id.frameAlert).setVisibility(View.GONE);
				}
				else
				{
					activity.editButton.setVisibility(View.VISIBLE);

					activity.emptyText.setVisibility(View.GONE);
					activity.findViewById(R.id.frameAlert).setVisibility(View.VISIBLE);
					this.activity.bindAdapter();
					this.activity.alarmAdapter.notifyDataSetChanged();
				}

				try
				{
					// Restores the list to savedFirstVisible and savedItemTop so the refresh keeps
					// the user's place; any exception is printed and ignored.
					activity.alarmListView.setSelectionFromTop(activity.savedFirstVisible, activity.savedItemTop);

				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}

				break;

			// Code 5 only redraws the current adapter and does not reload the list or touch the
			// dialog.
			case 5:
				this.activity.alarmAdapter.notifyDataSetChanged();
				break;

			case R.id.ALARM_BEFORHAND:
				if (this.activity.loadAlarmList() == null)
				{
					activity.editButton.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);
					activity.findViewById(R.id.frameAlert).setVisibility(View.GONE);
				}
				else
				{
					activity.editButton.setVisibility(View.VISIBLE);

					activity.emptyText.setVisibility(View.GONE);
					activity.findViewById(R.id.frameAlert).setVisibility(View.VISIBLE);
					this.activity.bindAdapter();
					this.activity.alarmAdapter.notifyDataSetChanged();
				}
				try
				{
					activity.alarmListView.setSelectionFromTop(activity.savedFirstVisible, activity.savedItemTop);
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
				break;

			case R.id.GETALARM_ERROR:
				if (this.activity.loadingDialog != null)
					this.activity.loadingDialog.dismiss();
				break;

			case R.id.GETALARM_NOUSR:
				if (this.activity.loadingDialog != null)
					this.activity.loadingDialog.dismiss();
				break;

			// Code -1 means the request returned nothing, so after the dialog closes a short
			// network-error toast appears, while ERROR and NOUSR close the dialog with no message.
			case -1:
				if (this.activity.loadingDialog != null)
					this.activity.loadingDialog.dismiss();
				Toast.makeText(this.activity.activityContext, R.string.normal_network_anomalies, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
