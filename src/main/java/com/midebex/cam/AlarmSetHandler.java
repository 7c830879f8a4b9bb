/*
 * Turns the replies of the alarm-setting tasks into feedback on the owning AlarmSetActivity.
 * SetAlarmTask posts the plain codes 0, 1, 2 and -1, while SetAlarmTimeTask and SetAlarmSoundTask
 * post the ALARM_TIME_* and ALARM_SOUND_* ids. Each handled reply first dismisses loadingDialog
 * when one exists, then shows a two-second alert with a success or error icon. Failed alarm-switch
 * replies also call toggleAlarm, and an unanswered sound request calls toggleAlarmSound. A message
 * id that matches no case is ignored.
 */
package com.midebex.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlarmSetHandler extends Handler
{
  final AlarmSetActivity activity;

  AlarmSetHandler(AlarmSetActivity owner)
  {
    activity = owner;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
      default:
        return;
      // The seek listeners keep the chosen hours in initialStartHour and initialEndHour. Only a
      // successful time reply copies them into startHour and endHour and closes timeDialog before
      // refreshTimeText, so after a failed request startHour and endHour keep their old values.
      case R.id.ALARM_TIME_OK:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.startHour = activity.initialStartHour;
        activity.endHour = activity.initialEndHour;
        if (activity.timeDialog != null)
          activity.timeDialog.dismiss();
        activity.refreshTimeText();
        activity.showAlert(activity.getResources().getString(R.string.dev_info_operation_successful), R.drawable.success, 2000L);
        return;
      case R.id.ALARM_SOUND_OK:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.showAlert(activity.getResources().getString(R.string.dev_info_operation_successful), R.drawable.success, 2000L);
        return;
      // ERROR replies for time and for sound share the failure text, and neither calls toggleAlarm
      // or toggleAlarmSound.
      case R.id.ALARM_TIME_ERROR:
      case R.id.ALARM_SOUND_ERROR:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.showAlert(activity.getResources().getString(R.string.dev_info_operation_failure), R.drawable.error, 2000L);
        return;
      // SetAlarmTimeTask got no result, so the network-anomaly text is shown.
      case R.id.ALARM_TIME_FAILED:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.showAlert(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 2000L);
        return;
      case R.id.ALARM_SOUND_FAILED:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.toggleAlarmSound();
        activity.showAlert(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 2000L);
        return;
      // OFFLINE replies show devOfflineMessage, a text held by the activity, instead of a resource
      // string.
      case R.id.ALARM_TIME_OFFLINE:
      case R.id.ALARM_SOUND_OFFLINE:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.showAlert(activity.devOfflineMessage, R.drawable.error, 2000L);
        return;
      // 0 is SetAlarmTask's OK reply. It is the only alarm-switch code that skips toggleAlarm.
      case 0:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.showAlert(activity.getResources().getString(R.string.dev_info_operation_successful), R.drawable.success, 2000L);
        return;
      case 2:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.toggleAlarm();
        activity.showAlert(activity.devOfflineMessage, R.drawable.error, 2000L);
        return;
      case 1:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.toggleAlarm();
        activity.showAlert(activity.getResources().getString(R.string.dev_info_operation_failure), R.drawable.error, 2000L);
        return;
      // 19 only rearranges the alert views: the layout and progress are hidden and the image is
      // shown, with no text.
      case 19:
        if (activity.loadingDialog != null)
          activity.loadingDialog.dismiss();
        activity.alertLayout.setVisibility(View.GONE);
        activity.alertProgress.setVisibility(View.GONE);
        activity.alertImage.setVisibility(View.VISIBLE);
        return;
      // This label has no body, so -1 leaves the switch and runs the statements after it; every
      // other case returns before reaching them.
      case -1:
      }
    // -1: the request got no answer
    if (activity.loadingDialog != null)
      activity.loadingDialog.dismiss();
    activity.toggleAlarm();
    activity.showAlert(activity.getResources().getString(R.string.normal_network_anomalies), R.drawable.error, 2000L);
  }
}
