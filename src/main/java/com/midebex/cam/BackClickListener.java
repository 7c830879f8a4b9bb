/*
 * Click listener that gives a tap on its view the same effect as pressing back in
 * AlarmSetActivity.
 */
package com.midebex.cam;

import android.view.View;

class BackClickListener
  implements View.OnClickListener
{
  final AlarmSetActivity activity;

  BackClickListener(AlarmSetActivity owner)
  {
    activity = owner;
  }

  public void onClick(View view)
  {
    activity.onBackPressed();
  }
}
