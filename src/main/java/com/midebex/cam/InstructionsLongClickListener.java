/*
 * Shows both navigation arrows on a long press. Returning false leaves the event unconsumed, so
 * other handling of the same press can still run.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.Gallery;

class InstructionsLongClickListener implements View.OnLongClickListener {
    
    InstructionsLongClickListener(final InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onLongClick(View v) {
        activity.rightButton.setVisibility(Gallery.VISIBLE);
        activity.leftButton.setVisibility(Gallery.VISIBLE);
        return false;
    }
    
    final InstructionsActivity activity;

}
