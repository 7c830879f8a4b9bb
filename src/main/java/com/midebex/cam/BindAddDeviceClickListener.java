/*
 * Click listener for the bind screen's exit dialog that can switch to adding a device instead.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class BindAddDeviceClickListener
  implements View.OnClickListener
{
  final BindDeviceActivity activity;

  BindAddDeviceClickListener(BindDeviceActivity owner)
  {
    activity = owner;
  }

  public void onClick(View view)
  {
    activity.exitDialog.dismiss();
    // Only an unusedCount of exactly 1 opens AddDeviceActivity01 and stops binding; the dialog
    // closes whatever the count.
    if ((activity.unusedCount != 0) && (activity.unusedCount == 1))
    {
      Intent intent = new Intent();
      intent.setClass(activity.context, AddDeviceActivity01.class);
      activity.startActivity(intent);
      activity.stopBinding();
    }
  }
}
