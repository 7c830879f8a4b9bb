/*
 * Title-bar back button of ControlActivity: each click calls the activity's own onBackPressed, so
 * it acts like the system back key.
 */
package com.midebex.cam;

import android.view.View;

class ControlBackClickListener implements View.OnClickListener{
    
    final ControlActivity activity;
    
    ControlBackClickListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
