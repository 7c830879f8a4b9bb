/*
 * Checks the typed password against the stored user password. A match shows the tip dialog, starts
 * delayedTask on a new thread and hides the keyboard. A miss decrements lockRetryLimit and then
 * either shakes the hint showing the remaining count or, once the count reaches zero, starts
 * delayedTask as well. Empty input does nothing.
 */
package com.midebex.cam;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.solrinor.bean.UserInfoBean;

class PasswordSubmitListener implements View.OnClickListener{
    
    final ControlActivity activity;

    PasswordSubmitListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
        String password = activity.passwordEdit.getText().toString();
        
        if(!password.equals("")) {
                
                if(password.equals(UserInfoBean.getInstance().getUserPass())) {
                    
                        activity.showTipDialog("", 0);
                        
                        new Thread(activity.delayedTask).start();
                        
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService (Activity.INPUT_METHOD_SERVICE);
                        // getCurrentFocus must be non-null at this point, since its window token
                        // is read directly.
                        imm.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    //隐藏键盘

                } else {
                    
                	Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.shake_x);
                	// For example, starting from a lockRetryLimit of 3, a wrong entry leaves 2 and
                	// shows that count. The third wrong entry reaches 0 and takes the branch
                	// below, which ControlActivityHandler later treats as having no attempts left.
                	activity.lockRetryLimit--;
                	
                	if(activity.lockRetryLimit <= 0) {
                		
                		//尝试次数用完后,发送清除锁定的请求
                		activity.showTipDialog("", 0);
                        new Thread(activity.delayedTask).start();
                		
                	} else{
                		
                		activity.lockTipText.setText(String.format(activity.getResources().getString(R.string.lock_try_again_count), activity.lockRetryLimit));
                    	activity.lockTipText.startAnimation(shake);
                	}
                }
        }
    }
}
