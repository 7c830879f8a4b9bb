/*
 * Closes the lock setup screen on click by finishing the activity.
 */
package com.midebex.cam;

import android.view.View;

class LockSetupCloseClickListener implements View.OnClickListener {
    
    LockSetupCloseClickListener(final LockSetupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
    
    final LockSetupActivity activity;

}
