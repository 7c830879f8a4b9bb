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
        
        AppLog.info5(ControlActivity.LOG_TAG, (Object)"addMyIdleHandler!!!!!!!!!!!!");
        
        if(activity.bitratePopup != null) {
            activity.bitratePopup.dismiss();
            activity.bitratePopup.update(0, 0, ControlActivity.popupWidth, ControlActivity.popupHeight);
        }

        if(activity.timePopup != null) {
            activity.timePopup.dismiss();
            
            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.timePopup.update(0, 110, -2, -2);
            } else {
                    activity.timePopup.update(0, 270, -2, -2);
            }
        }

        if(activity.topPopup != null) {

            if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.topPopup.dismiss();
                activity.topPopup.update(0, 0, ControlActivity.screenWidth, -2);

                if(!(AppConfig.hideBottomBar && activity.publicStatus.equals("1"))) {
                    
                    if(activity.bottomPopup != null) {
                        activity.bottomPopup.dismiss();
                        activity.bottomPopup.update(0, 0, ControlActivity.screenWidth, -2);
                    }
                } 
            } 
        }

        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
             
            activity.topPopup.showAtLocation(activity.rootView, Gravity.TOP, 0, 0);
            
            if(!(AppConfig.hideBottomBar || activity.publicStatus.equals("1"))) {
                activity.bottomPopup.showAtLocation(activity.rootView, Gravity.BOTTOM, 0, 0);
            }
        }
        
        View titleRoot = activity.findViewById(R.id.title_root);
        int x = ControlActivity.screenWidth/2;
        
        int y = 0;
        
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            y = titleRoot.getHeight();
        } else {
            y = titleRoot.getHeight() + titleRoot.getHeight()/2;
        }
        
        if(activity.timePopupShown) {
                activity.timePopup.showAtLocation(titleRoot, Gravity.TOP, 0, y);
        }
   
        return false;
    }
}
