/*
 * Sends each touch on its view to the activity's talk handler, the same method that
 * ControlActivityTouchListener calls.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

class ControlSurfaceTouchListener implements View.OnTouchListener{

    final ControlActivity activity;
    
    ControlSurfaceTouchListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        return activity.handleTalkTouch(event);
    }

}
