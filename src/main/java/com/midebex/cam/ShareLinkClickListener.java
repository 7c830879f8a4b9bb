/*
 * Counts taps on its view. On the tenth tap in quick succession, it builds a share link for the
 * current device and copies it to the clipboard.
 */
package com.midebex.cam;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;

class ShareLinkClickListener implements View.OnClickListener {
    final EditDevInfoActivity activity;
	ShareLinkClickListener(EditDevInfoActivity editDevInfoActivity) {
		this.activity = editDevInfoActivity;
	}

	public void onClick(View paramView) {
        this.activity.tapCount += 1;
        // Each tap replaces the pending reset with a fresh one-second one, so a pause over a
        // second sets the count back to 0 through the handler's -2 case.
        this.activity.handler.removeMessages(-2);
        this.activity.handler.sendEmptyMessageDelayed(-2, 1000L);
        // Only a count of exactly 10 copies; further quick taps pass it without copying again.
        if (this.activity.tapCount == 10) {
            // The device is looked up by itemIndex in the user's device list; any failure, such as
            // a bad index, shows the error toast instead.
            try {
                DeviceInfoBean localDeviceInfoBean = (DeviceInfoBean) UserInfoBean
                        .getInstance().getDeviceInfoBeanList()
                        .get(this.activity.itemIndex);
                String sid = localDeviceInfoBean.getSid();
                String devName = localDeviceInfoBean.getName();
                String img = localDeviceInfoBean.getImg();
                String userId = UserInfoBean.getInstance().getUserID();
                String url = this.activity.buildShareUrl(sid, devName, img, userId);
                ((ClipboardManager) this.activity.getSystemService("clipboard"))
                        .setText(url);
                Toast.makeText(activity.context, "链接已经复制到剪切板",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception localException) {
                Toast.makeText(activity.context, "生成链接错误",
                        Toast.LENGTH_SHORT).show();
            }
        }
	}
}
