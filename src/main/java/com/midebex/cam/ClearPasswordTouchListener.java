/*
 * Touch handler for the password field. A touch in its right quarter clears the password, turns
 * auto-fill mode off and saves the account list with argument 1.
 */
package com.midebex.cam;

import android.view.MotionEvent;
import android.view.View;

/*
* 删除密码。
* */
class ClearPasswordTouchListener implements View.OnTouchListener {

    final UserLoginActivity activity;

    // 删除密码
    ClearPasswordTouchListener(UserLoginActivity userLoginActivity) {
        activity = userLoginActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The threshold is 0.75 × getRight(); with getRight() 400, touches at x 300 or beyond
        // clear the password.
        if (x >= activity.passwordEdit.getRight()
                - activity.passwordEdit.getRight() * 0.25) {
            activity.passwordEdit.setText("");
            activity.autoFillMode = false;
            activity.saveAccounts(1);
        }
        // False lets the field go on with its own touch handling.
        return false;
    }

}
