/*
 * Updates the alarm-time dialog text while the end-hour bar moves, pairing the new end hour with
 * the start bar's current value.
 */
package com.midebex.cam;

import android.widget.SeekBar;

class EndHourSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final AlarmSetActivity activity;

  EndHourSeekListener(AlarmSetActivity owner)
  {
    activity = owner;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    int startHour = activity.startSeekBar.getProgress();
    String startText;
    // Hours under 10 get a leading zero, so 7 becomes 07; both sides are padded alike, so equal
    // hours compare equal.
    if (startHour < 10)
      startText = "0" + startHour;
    else
      startText = "" + startHour;
    String endText;
    if (progress < 10)
      endText = "0" + progress;
    else
      endText = "" + progress;
    // This is the pending end hour; AlarmSetHandler copies it to endHour only after
    // SetAlarmTimeTask reports OK.
    activity.initialEndHour = progress;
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
