/*
 * Declares the operations of an image view whose content can be zoomed. These cover getting and
 * setting the minimum, mid and maximum scale, zooming to a scale about a focal point, and reading
 * the displayed rectangle. They also cover registering tap, matrix-change and long-click
 * listeners, with the listener types taken from AlbumInfo.
 */
package com.solrinor.photoViewSenior;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface ZoomableView {
    float getMinScale();

    void setOnLongClickListener(View.OnLongClickListener listener);

    ImageView.ScaleType getScaleType();

    void setMinScale(float minScale);

    RectF getDisplayRect();

    float getMaxScale();

    void setZoomable(boolean zoomable);

    boolean isZoomable();

    float getScale();

    void setMaxScale(float maxScale);

    void setAllowParentInterceptOnEdge(boolean allow);

    void setOnPhotoTapListener(AlbumInfo.OnPhotoTapListener listener);

    float getMidScale();

    void setMidScale(float midScale);

    void zoomTo(float scale, float focalX, float focalY);

    void setScaleType(ImageView.ScaleType scaleType);

    void setOnViewTapListener(AlbumInfo.OnViewTapListener listener);

    void setOnMatrixChangeListener(AlbumInfo.OnMatrixChangeListener listener);
}
