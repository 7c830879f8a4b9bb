/*
 * Starts a manual update check from the about screen: it shows a progress indicator, turns off the
 * update agent's own popup and sends the result to an UpdateResponseListener that holds this
 * listener.
 */
package com.midebex.cam;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

class AboutUpdateClickListener implements View.OnClickListener{

    final AboutActivity activity;
    
    AboutUpdateClickListener(AboutActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        activity.showProgress("");

        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
        
        UmengUpdateAgent.forceUpdate(activity.context);
    }
}
