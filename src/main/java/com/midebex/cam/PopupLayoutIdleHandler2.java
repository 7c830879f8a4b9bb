package com.midebex.cam;

import android.content.pm.ActivityInfo;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.View;

/**
 * Positions the popups once the message queue is idle, when view sizes are known; returning false
 * runs it only once.
 */
class PopupLayoutIdleHandler2 implements MessageQueue.IdleHandler{
	
	final PlayBackVideoActivity activity;
	
	PopupLayoutIdleHandler2(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean queueIdle() {
		if (activity.bottomPopup != null){
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.bottomPopup.showAtLocation(activity.videoChatRoot, Gravity.BOTTOM,
						0, 0);
				// -2 is WRAP_CONTENT; the bottom bar spans the full screen width.
				activity.bottomPopup.update(0, 0, PlayBackVideoActivity.screenWidth, -2);
			}
		}
		if (activity.rightPopup != null){
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.rightPopup.showAtLocation(activity.videoChatRoot, Gravity.RIGHT, 0, 0);
				activity.rightPopup.update(0, 0, -2, -2);
			}			
		}
		if (activity.topPopup != null){
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.topPopup.showAtLocation(activity.videoChatRoot,
						Gravity.TOP, 0, 0);
				// The top popup spans full width and half the screen height.
				activity.topPopup.update(0, 0, PlayBackVideoActivity.screenWidth, PlayBackVideoActivity.screenHeight / 2);				
			}
		}
		if (activity.timePopup != null){
			// Dismissed before repositioning; shown again below only if timePopupShown is set.
			activity.timePopup.dismiss();
		    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
		    	// Vertical offset 110 in landscape, 270 in portrait.
		    	activity.timePopup.update(0, 110, -2, -2);
		    }else{
		    	activity.timePopup.update(0, 270, -2, -2);
		    }					
		}
		View titleRoot = activity.findViewById(R.id.title_root);
		// This local half-width is never used.
		int screenWidth = PlayBackVideoActivity.screenWidth /2 ;
		int y = 0;
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			y = titleRoot.getHeight();
		}else{
			// Portrait offset is 1.5 times the title height: a 60 px title gives y = 90.
			y  = titleRoot.getHeight()/2+titleRoot.getHeight();
		}
		if(activity.timePopupShown){
			activity.timePopup.showAtLocation(titleRoot, Gravity.TOP, 0, y);
		}					
		return false;
	}
}
