/*
 * Updates the alarm-time dialog text while the start-hour bar moves, pairing the new start hour
 * with the end bar's current value.
 */
package com.midebex.cam;

import android.widget.SeekBar;

class StartHourSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final AlarmSetActivity activity;

  StartHourSeekListener(AlarmSetActivity owner)
  {
    activity = owner;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    int endHour = activity.endSeekBar.getProgress();
    String endText;
    if (endHour < 10)
      endText = "0" + endHour;
    else
      endText = "" + endHour;
    String startText;
    // With start 8 and end 20 the text gets 08:00 and 20:00; with both at 8 it shows the all-day
    // text instead.
    if (progress < 10)
      startText = "0" + progress;
    else
      startText = "" + progress;
    // This is the pending start hour, which SetAlarmTimeTask sends; it is copied to startHour only
    // on ALARM_TIME_OK.
    activity.initialStartHour = progress;
    // equal start and end hours mean the alarm is on all day
    if (endText.equals(startText))
    {
      activity.dialogTimeText.setText(activity.getString(R.string.alarm_set_time) + "\uff1a" + activity.getString(R.string.alarm_all_day));
      return;
    }
    activity.dialogTimeText.setText(activity.getString(R.string.alarm_set_time_2, new Object[] { startText + ":00", endText + ":00" }));
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
