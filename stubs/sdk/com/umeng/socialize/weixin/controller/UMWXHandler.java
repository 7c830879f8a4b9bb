package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Part of the Umeng social SDK stand-in (see UMSocialService): makes Weixin sign-in available, and
 * adds Weixin (or, set to the circle, Weixin's circle of friends) to the share board.
 */
public class UMWXHandler {

	private boolean circle;

	/**
	 * The appId and appSecret are ignored in this stub, while the real handler registers them with
	 * Weixin.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean circle) {
		this.circle = circle;
	}

	public void addToSocialSDK() {
		UMSocialService.weixinAdded = true;
		SocializeConfig.getSocializeConfig().addPlatform(circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
