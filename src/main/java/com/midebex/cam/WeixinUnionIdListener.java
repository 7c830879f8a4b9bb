package com.midebex.cam;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * Receives Weixin platform info and stores the unionid on the activity.
 */
class WeixinUnionIdListener implements SocializeListeners.UMDataListener {

    final WeixinAuthListener listener;

    WeixinUnionIdListener(WeixinAuthListener listener) {
        this.listener = listener;
    }

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// Only a 200 status with a non-null map holding a "unionid" counts as success; anything
		// else reports an authorization error.
		if (status == 200 && info != null && info.get("unionid") != null) {
			Object unionId = info.get("unionid");
			// The "unionid" key is known to be present here.
			listener.activity.platform = unionId.toString();
			// Message 5 tells the activity's handler that the unionid is ready.
			listener.activity.handler.sendEmptyMessage(5);
		} else {
			if (listener.activity.loadingDialog != null) {
				listener.activity.loadingDialog.dismiss();
			}
			Toast.makeText(listener.activity.context, R.string.about_social_weixin_authorize_error, Toast.LENGTH_SHORT).show();
		}
	}

}
