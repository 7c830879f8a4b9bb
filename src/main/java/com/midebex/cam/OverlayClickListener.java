/*
 * Click listener on the overlay image that hides it through the owning OverlayActivity.
 */
package com.midebex.cam;

import android.view.View;

class OverlayClickListener
  implements View.OnClickListener
{
  final OverlayActivity activity;

  OverlayClickListener(OverlayActivity owner)
  {
    activity = owner;
  }

  public void onClick(View view)
  {
    activity.hideOverlay();
  }
}
