/*
 * Callback that receives a selected position index; what the position refers to is left to
 * implementers.
 */
package com.solrinor.activity.base;

public interface OnPositionListener {
	void onPositionSelected(int position);
}
