/*
 * Closes the lock screen on click by finishing the activity, which drops it from the back stack.
 */
package com.midebex.cam;

import android.view.View;

class LockCloseClickListener implements View.OnClickListener {
    
    LockCloseClickListener(final LockActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
    
    final LockActivity activity;

}
