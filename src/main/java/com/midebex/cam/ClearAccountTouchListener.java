/*
 * Touch handler for the user-name field. A touch on its right-hand part clears both the name and
 * the password, and every touch closes the account dropdown.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

/*
* 删除帐号
* */
class ClearAccountTouchListener implements View.OnTouchListener {

    final UserLoginActivity activity;

    ClearAccountTouchListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // The threshold is 0.7 × getRight(); with getRight() 500, a touch at x 350 or more clears
        // both fields.
        if (x >= activity.nameEdit.getRight() - activity.nameEdit.getRight() * 0.3) {
            activity.passwordEdit.setText("");
            activity.nameEdit.setText("");
        }

        activity.hideDropdown();

        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false;
    }

}
