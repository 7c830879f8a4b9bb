/*
 * Routes clicks on its view to the activity's shareToWeixin for the currently shown image.
 */
package com.midebex.cam;

import android.view.View;

class InstructionsSecondaryClickListener implements View.OnClickListener {
    
    InstructionsSecondaryClickListener(final InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.shareToWeixin();
    }
    
    final InstructionsActivity activity;
}
