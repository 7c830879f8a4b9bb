/*
 * Click handler that closes the web view screen by finishing its activity.
 */
package com.midebex.cam;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    FinishClickListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
