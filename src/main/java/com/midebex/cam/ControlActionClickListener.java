/*
 * Treats a click as a back press on ControlActivity, so it takes the same path as the system back
 * key.
 */
package com.midebex.cam;

import android.view.View;

class ControlActionClickListener implements View.OnClickListener{
    
    final ControlActivity activity;
    
    ControlActionClickListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
        activity.onBackPressed();
    }
}
