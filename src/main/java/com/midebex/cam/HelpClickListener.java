/*
 * Click handler on the about screen that opens the help screen through an explicit intent built
 * from the activity's context.
 */
package com.midebex.cam;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final AboutActivity activity;

    HelpClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.context, HelpActivity.class);
        activity.startActivity(intent);
    }

}
