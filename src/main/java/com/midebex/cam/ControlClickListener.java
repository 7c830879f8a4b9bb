/*
 * Toggles the activity's orientation on each click of its view, whichever view was clicked.
 */
package com.midebex.cam;

import android.view.View;

class ControlClickListener implements View.OnClickListener{
    
    final ControlActivity activity;
    
    ControlClickListener(ControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
        activity.toggleOrientation();
    }
}
