/*
 * On click, copies the edit-device activity's mac value to the system clipboard and shows a short
 * confirmation toast.
 */
package com.midebex.cam;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

class CopyDeviceInfoClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;

	CopyDeviceInfoClickListener(EditDevInfoActivity activity) {
		this.activity=activity;
	}

	public void onClick(View paramView) {
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(this.activity.mac);
        Toast.makeText(this.activity.context, R.string.device_info_copy_suc,
                Toast.LENGTH_SHORT).show();
	}
}
