/*
 * Opens the official Weibo page inside WebViewActivity. The bundle extras carry a title and a URL
 * taken from the weibo_url string resource.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OfficialWeiboClickListener implements View.OnClickListener {
    final HelpActivity activity;
    OfficialWeiboClickListener(HelpActivity paramHelpActivity) {
        this.activity = paramHelpActivity;
    }

    public void onClick(View paramView) {
        String str = this.activity.getResources().getString(R.string.weibo_url);
        try {
            Intent localIntent = new Intent();
            localIntent.setClass(this.activity.context,
                    WebViewActivity.class);
            Bundle localBundle2 = new Bundle();
            localBundle2.putString("title",this.activity
                    .getString(R.string.help_official_weibo));
            localBundle2.putString("url", str);
            localIntent.putExtras(localBundle2);
            this.activity.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
