/*
 * Checks the password typed on the lock screen against the stored user password. A match shows a
 * loading view, starts the activity's syncTask on a new thread and hides the soft keyboard. A
 * mismatch lowers remainingTries, keeps it from going below zero, shows the count in tipText and
 * shakes that text. Empty input does nothing.
 */
package com.midebex.cam;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.solrinor.bean.UserInfoBean;

class LockPasswordClickListener implements View.OnClickListener {
    final LockSetupActivity activity;

    LockPasswordClickListener(LockSetupActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        String input = this.activity.passwordEdit.getText().toString();
        if(!input.equals("")) {
            if(input.equals(UserInfoBean.getInstance().getUserPass())) {
                this.activity.showLoading("", 0);
                new Thread(this.activity.syncTask).start();
                ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow
                    (this.activity.getCurrentFocus().getWindowToken(), 2);
            }
            else {
                Animation shake = AnimationUtils.loadAnimation(this.activity.context, R.anim.shake_x);
                LockSetupActivity owner = this.activity;
                // Example: remainingTries 1 becomes 0 and the tip shows 0; a further wrong entry
                // makes it -1, which the check below sets back to 0 before it is shown.
                owner.remainingTries = owner.remainingTries-1;
                // No attempts left: the lock stays in place until the correct password is entered
                if(this.activity.remainingTries <= 0) {
                    owner.remainingTries = 0;
                }
                this.activity.tipText.setText(String.format(this.activity.getResources().getString(R.string.lock_try_again_count), Integer.valueOf(this.activity.remainingTries)));
                this.activity.tipText.startAnimation(shake);
            }
        }
    }
}
