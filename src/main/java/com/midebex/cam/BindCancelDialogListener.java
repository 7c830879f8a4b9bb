/*
 * Dialog button listener that ends binding: AppManager finishes activities with argument 1, then
 * the bind activity finishes itself.
 */
package com.midebex.cam;

import android.content.DialogInterface;

import com.solrinor.util.AppManager;

class BindCancelDialogListener
  implements DialogInterface.OnClickListener
{
  final BindDeviceActivity activity;

  BindCancelDialogListener(BindDeviceActivity owner)
  {
    activity = owner;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    AppManager.getInstance().finishActivities(1);
    activity.finish();
  }
}
