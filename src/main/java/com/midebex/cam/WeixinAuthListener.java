/*
 * Tracks the WeChat authorization flow of the social SDK. Start shows a loading dialog, and error
 * or cancel dismiss it and show a toast. Completion asks for the platform's user info through
 * WeixinUnionIdListener.
 */
package com.midebex.cam;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class WeixinAuthListener implements SocializeListeners.UMAuthListener {

    final SocialActivity activity;

    WeixinAuthListener(SocialActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity.context, R.string.about_social_weixin_authorize_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity.context, R.string.about_social_weixin_authorize_cancel, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// The loading dialog stays open here; WeixinUnionIdListener dismisses it on failure and
		// posts message 5 on success.
		activity.socialService.getPlatformInfo(activity.context, SHARE_MEDIA.WEIXIN, new WeixinUnionIdListener(this));
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		activity.showLoading("");
	}
}
