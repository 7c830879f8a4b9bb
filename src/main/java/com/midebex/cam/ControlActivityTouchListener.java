/*
 * Routes each touch on its view to the activity's talk handler, whose return value tells Android
 * whether the touch was consumed.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

class ControlActivityTouchListener implements View.OnTouchListener{
    
    final ControlActivity activity;
    
    ControlActivityTouchListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        return activity.handleTalkTouch(event);
    }
}
