/*
 * Routes clicks on its view to the activity's confirmDeleteImage for the currently shown image.
 */
package com.midebex.cam;

import android.view.View;

class InstructionsPrimaryClickListener implements View.OnClickListener {
    
    InstructionsPrimaryClickListener(final InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.confirmDeleteImage();
    }
    
    final InstructionsActivity activity;

}
