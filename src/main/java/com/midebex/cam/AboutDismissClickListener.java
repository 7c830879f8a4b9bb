/*
 * Closes the about screen's dialog when tapped, reading the dialog field from the activity at
 * click time.
 */
package com.midebex.cam;

import android.view.View;

class AboutDismissClickListener implements View.OnClickListener {
    
    AboutDismissClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
    
    
    final AboutActivity activity;

}
