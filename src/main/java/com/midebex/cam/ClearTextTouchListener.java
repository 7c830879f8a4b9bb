/*
 * Empties the password field when a touch lands at or beyond three quarters of the field's
 * right-edge coordinate. For example, a right edge of 400 gives a threshold of 300. Returning
 * false lets the field still receive the event.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

class ClearTextTouchListener implements View.OnTouchListener{

    final ControlActivity activity;
    
    ClearTextTouchListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int touchX = (int)event.getX();
        final int touchY = (int)event.getY();
        
        if((touchX>=activity.passwordEdit.getRight()-activity.passwordEdit.getRight()*0.25)){
            activity.passwordEdit.setText("");
        }
        return false;
    }

}
