/*
 * Clears the password field when a touch lands in the right-hand quarter of the field's extent.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

class ClearTextOnTouchListener implements View.OnTouchListener {
    
    ClearTextOnTouchListener(final LockSetupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int beginX = (int) motionEvent.getX();
        int beginY = (int) motionEvent.getY();
        // Threshold is 75% of getRight; with getRight 400, any touch at x 300 or more clears the
        // text.
        if (beginX >= activity.passwordEdit.getRight() - activity.passwordEdit.getRight() * 0.25) {
            activity.passwordEdit.setText("");
        }
        // Returning false leaves the touch unconsumed, so the field still gets its normal focus
        // and cursor handling.
        return false;
    }
    
    final LockSetupActivity activity;

}
