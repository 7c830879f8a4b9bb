/*
 * Opens the official website inside WebViewActivity. The title and the URL go in as bundle extras,
 * and the URL is read from the help screen's web text view at click time.
 */
package com.midebex.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OfficialWebsiteClickListener implements View.OnClickListener {
    final HelpActivity activity;

	OfficialWebsiteClickListener(HelpActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        String str = this.activity.webText.getText().toString();
        try {
            Intent localIntent = new Intent();
            localIntent.setClass(this.activity.context,
                    WebViewActivity.class);
            Bundle localBundle1 = new Bundle();
            localBundle1.putString("title",this.activity
                    .getString(R.string.help_official_website));
            localBundle1.putString("url", str);
            localIntent.putExtras(localBundle1);
            this.activity.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
	}
}
