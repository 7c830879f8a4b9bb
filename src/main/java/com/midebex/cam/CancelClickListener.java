/*
 * Handles a dialog button click with an empty body, so choosing this button triggers nothing
 * beyond the dialog's own behaviour.
 */
package com.midebex.cam;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    
    CancelClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
    
    
    final InstructionsActivity activity;

}
