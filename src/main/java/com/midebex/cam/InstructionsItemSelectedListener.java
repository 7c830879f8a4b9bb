/*
 * Shows the image at the gallery position the user selects, reaching the activity through the load
 * handler that installed this listener. Clearing the selection does nothing.
 */
package com.midebex.cam;

import android.view.View;
import android.widget.AdapterView;

class InstructionsItemSelectedListener implements AdapterView.OnItemSelectedListener {
    
    InstructionsItemSelectedListener(final InstructionsLoadHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int num,
            long id) {
        handler.activity.showImage(num);
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    
    
    final InstructionsLoadHandler handler;

}
