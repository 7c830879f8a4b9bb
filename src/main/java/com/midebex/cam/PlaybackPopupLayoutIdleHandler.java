/*
 * Idle handler that places the playback screen's popups once layout is done, so that the anchor
 * and the title bar have real sizes. The bottom, right and top popups are shown only in landscape
 * and are anchored to videoChatRoot. The record-time popup is always dismissed and given an offset
 * that depends on orientation. It is shown again under the title bar only while isRecordingVideo
 * is true. Popup sizes come from PlayBackVideoActivity's static screenWidth and screenHeight.
 */
package com.midebex.cam;

import android.content.pm.ActivityInfo;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.View;

/**
 * Positions the popups once the message queue is idle, when view sizes are known; returning false
 * runs it only once.
 */
class PlaybackPopupLayoutIdleHandler implements MessageQueue.IdleHandler{
	
	final PlayBackVideoActivity activity;
	
	PlaybackPopupLayoutIdleHandler(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean queueIdle() {
		// Each popup is handled only if it exists. In portrait the first three popups are left as
		// they are.
		if (activity.primaryPopup != null){
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.primaryPopup.showAtLocation(activity.videoChatRoot, Gravity.BOTTOM,
						0, 0);
				// -2 is WRAP_CONTENT; the bottom bar spans the full screen width.
				activity.primaryPopup.update(0, 0, PlayBackVideoActivity.screenWidth, -2);
			}
		}
		if (activity.rightPopup != null){
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.rightPopup.showAtLocation(activity.videoChatRoot, Gravity.RIGHT, 0, 0);
				// The right popup keeps its content size, with -2 for both width and height.
				activity.rightPopup.update(0, 0, -2, -2);
			}			
		}
		if (activity.secondaryPopup != null){
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.secondaryPopup.showAtLocation(activity.videoChatRoot,
						Gravity.TOP, 0, 0);
				// The top popup spans full width and half the screen height.
				activity.secondaryPopup.update(0, 0, PlayBackVideoActivity.screenWidth, PlayBackVideoActivity.screenHeight / 2);				
			}
		}
		if (activity.recordTimePopup != null){
			// Dismissed before repositioning; shown again below only if timePopupShown is set.
			activity.recordTimePopup.dismiss();
		    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
		    	// Vertical offset 110 in landscape, 270 in portrait.
		    	activity.recordTimePopup.update(0, 110, -2, -2);
		    }else{
		    	activity.recordTimePopup.update(0, 270, -2, -2);
		    }					
		}
		View titleRoot = activity.findViewById(R.id.title_root);
		// This local half-width is never used.
		int screenWidth = PlayBackVideoActivity.screenWidth /2 ;
		int y = 0;
		// y is the top offset passed to showAtLocation. In landscape, a 60 px title gives y = 60.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			y = titleRoot.getHeight();
		}else{
			// Portrait offset is 1.5 times the title height: a 60 px title gives y = 90.
			y  = titleRoot.getHeight()/2+titleRoot.getHeight();
		}
		if(activity.isRecordingVideo){
			activity.recordTimePopup.showAtLocation(titleRoot, Gravity.TOP, 0, y);
		}					
		return false;
	}
}
