/*
 * Click listener for the exit dialog of one BindDeviceActivity, which it holds as a field for its
 * lifetime.
 */
package com.midebex.cam;

import android.view.View;

class BindDismissClickListener
  implements View.OnClickListener
{
  final BindDeviceActivity activity;

  BindDismissClickListener(BindDeviceActivity owner)
  {
    activity = owner;
  }

  /**
   * Closes the exit dialog and runs stopBinding.
   */
  public void onClick(View view)
  {
    activity.exitDialog.dismiss();
    activity.stopBinding();
  }
}
