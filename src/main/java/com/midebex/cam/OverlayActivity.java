/*
 * Base activity that lays an image over its content once. On each onStart, it adds a full-size
 * ImageView to the FrameLayout that holds R.id.my_content_view, unless OverlayStore records this
 * class as already shown. A subclass supplies the image through setOverlayResId before onStart. A
 * tap on the overlay calls hideOverlay, which removes the view and records the class name in
 * OverlayStore, so later starts skip it. overlayShown stops a second overlay from being added
 * while one is on screen.
 */
package com.midebex.cam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrinor.util.OverlayStore;

public class OverlayActivity extends Activity
{
  private FrameLayout overlayParent;
  private int overlayResId = 0;
  public boolean overlayShown = false;
  private ImageView overlayView;

  private Bitmap createOverlayBitmap(int resId)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    return BitmapFactory.decodeStream(getResources().openRawResource(resId), null, options);
  }

  public void hideOverlay()
  {
    this.overlayShown = false;
    // Both references are set only when showOverlay added the view, so hiding with no overlay
    // shown just records the class.
    if ((this.overlayParent != null) && (this.overlayView != null))
      this.overlayParent.removeView(this.overlayView);
    OverlayStore.markShown(getApplicationContext(), getClass().getName());
  }

  protected void onStart()
  {
    super.onStart();
    if (!this.overlayShown)
      showOverlay();
  }

  protected void setOverlayResId(int resId)
  {
    this.overlayResId = resId;
  }

  // Covers the content with the overlay image until it has been tapped once for this activity.
  public void showOverlay()
  {
    View contentView = getWindow().getDecorView().findViewById(R.id.my_content_view);
    if ((contentView != null) && (!OverlayStore.isShown(this, getClass().getName())))
    {
      ViewParent parent = contentView.getParent();
      if ((parent instanceof FrameLayout))
      {
        this.overlayParent = ((FrameLayout)parent);
        if (this.overlayResId != 0)
        {
          this.overlayView = new ImageView(this);
          // The image fills the frame.
          FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
          this.overlayView.setLayoutParams(layoutParams);
          this.overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
          Bitmap bitmap = createOverlayBitmap(this.overlayResId);
          this.overlayView.setImageBitmap(bitmap);
          this.overlayView.setOnClickListener(new OverlayClickListener(this));
          this.overlayParent.addView(this.overlayView);
          this.overlayShown = true;
        }
      }
    }
  }
}
