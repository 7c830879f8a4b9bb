/*
 * Groups three listener interfaces, none of which declares any callback.
 */
package com.solrinor.photoViewSenior;

/**
 * The listener types of a zoomable view (ZoomableView).
 */
public class AlbumInfo {

	public interface OnPhotoTapListener {
	}

	public interface OnViewTapListener {
	}

	public interface OnMatrixChangeListener {
	}
}
