/*
 * Receives the Umeng update check result for the help screen. When result 0 reports a new version,
 * the version text gets a notice line and becomes clickable. Clicking it opens the update dialog
 * for that response, and other results change nothing.
 */
package com.midebex.cam;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class HelpUpdateListener implements UmengUpdateListener {
    final HelpActivity activity;

	HelpUpdateListener(HelpActivity activity) {
		this.activity=activity;
	}

	public void onUpdateReturned(int paramInt, UpdateResponse paramUpdateResponse) {
        switch (paramInt) {
            case 0: // 有新版本
            
                this.activity.versionText.setText("V" + this.activity.version
                        + "\n检测到新版本，点击更新");
                this.activity.versionText
                        .setOnClickListener(new UpdateDialogClickListener(this, paramUpdateResponse));
                break;
            default:
            	break;
          }
	}
}
