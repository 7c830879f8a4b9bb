/*
 * Runs when ControlActivity's message queue goes idle and lays out its popups for the current
 * orientation. Each existing popup is dismissed and resized. In landscape, the top and bottom bars
 * are then shown again, and while recording, the record-time popup is placed under the title.
 * Returning false removes this idle handler after the single run.
 */
package com.midebex.cam;

import android.content.pm.ActivityInfo;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.View;

import com.solrinor.log.AppLog;
import com.solrinor.util.AppConfig;

class PopupLayoutIdleHandler implements MessageQueue.IdleHandler{
    
    final ControlActivity activity;
    
    PopupLayoutIdleHandler(ControlActivity activity){
        this.activity = activity;
    }
    
    @Override
    public boolean queueIdle() {
        
        AppLog.info(ControlActivity.TAG, "addMyIdleHandler!!!!!!!!!!!!");
        
        if(activity.bitratePopup != null) {
            activity.bitratePopup.dismiss();
            // Each popup is dismissed before update, so the later showAtLocation places it afresh
            // for the new orientation and size.
            activity.bitratePopup.update(0, 0, ControlActivity.panelWidth, ControlActivity.panelHeight);
        }

        if(activity.recordTimePopup != null) {
            activity.recordTimePopup.dismiss();
            
            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.recordTimePopup.update(0, 110, -2, -2);
            } else {
                    activity.recordTimePopup.update(0, 270, -2, -2);
            }
        }

        if(activity.secondaryPopup != null) {

            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.secondaryPopup.dismiss();
                activity.secondaryPopup.update(0, 0, ControlActivity.screenWidth, -2);

                if(!(AppConfig.hideBottomBar && activity.publicStatus.equals("1"))) {
                    
                    if(activity.primaryPopup != null) {
                        activity.primaryPopup.dismiss();
                        activity.primaryPopup.update(0, 0, ControlActivity.screenWidth, -2);
                    }
                } 
            } 
        }

        // In landscape, secondaryPopup goes to the top and primaryPopup to the bottom unless the
        // bottom bar is hidden or publicStatus is "1". These calls use both popups without null
        // checks.
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
             
            activity.secondaryPopup.showAtLocation(activity.rootView, Gravity.TOP, 0, 0);
            
            if(!(AppConfig.hideBottomBar || activity.publicStatus.equals("1"))) {
                activity.primaryPopup.showAtLocation(activity.rootView, Gravity.BOTTOM, 0, 0);
            }
        }
        
        View titleRoot = activity.findViewById(R.id.title_root);
        int x = ControlActivity.screenWidth/2;
        
        int y = 0;
        
        // For example, a title height of 80 gives a y of 80 in landscape and 120 in portrait,
        // which is the height plus half of it.
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            y = titleRoot.getHeight();
        } else {
            y = titleRoot.getHeight() + titleRoot.getHeight()/2;
        }
        
        if(activity.isRecordingVideo) {
                activity.recordTimePopup.showAtLocation(titleRoot, Gravity.TOP, 0, y);
        }
   
        return false;
    }
}
