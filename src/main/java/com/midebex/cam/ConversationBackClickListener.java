/*
 * Closes the conversation screen by calling finish on the activity whenever its view is clicked,
 * whichever view it is.
 */
package com.midebex.cam;

import android.view.View;

class ConversationBackClickListener implements View.OnClickListener{
    
    final ConversationActivity activity;
    
    ConversationBackClickListener(ConversationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
        activity.finish();
    }
}
