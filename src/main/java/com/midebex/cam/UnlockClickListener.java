/*
 * Checks the password typed on the playback lock screen against the stored user password. A match,
 * or running out of retries, shows the notice dialog and starts the activity's delayedTask on a
 * new thread. A wrong entry with retries left shows the remaining count and shakes the tip text.
 */
package com.midebex.cam;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.solrinor.bean.UserInfoBean;

class UnlockClickListener implements View.OnClickListener {
	
	final PlayBackVideoActivity activity;
	
	UnlockClickListener(PlayBackVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String pssword = activity.passwordEdit.getText().toString();
		// An empty entry does nothing and does not use up a retry.
		if (!pssword.equals("")) {
			if (pssword.equals(UserInfoBean.getInstance().getUserPass())) {
				activity.showNoticeDialog("", 0);
				new Thread(activity.delayedTask).start();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
                // Hides the soft keyboard after a correct entry. It relies on getCurrentFocus
                // returning the focused view.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);                                 
			} else {
				Animation animation = AnimationUtils.loadAnimation(activity.context,
						R.anim.shake_x);
				// retryCount is shared with PlayBackVideoHandler, which reads it on CLEAR_LOCK_OK
				// to choose between restarting playback and returning to the main screen.
				activity.retryCount = activity.retryCount - 1;
				if (activity.retryCount <= 0){
					activity.showNoticeDialog("", 0);
					new Thread(activity.delayedTask).start();
				}else{
					// The lock_try_again_count format string gets the retries left, so a count of
					// 3 falls to 2 here and 2 is shown.
					activity.lockTipText.setText(String.format(activity.getResources().getString(R.string.lock_try_again_count), activity.retryCount));					
					activity.lockTipText.startAnimation(animation);
				}
			}
		}
	}
}
