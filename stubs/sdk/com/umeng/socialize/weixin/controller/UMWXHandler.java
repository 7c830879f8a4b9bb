package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;

/** Part of the Umeng social SDK stand-in (see UMSocialService): makes Weixin sign-in available. */
public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
		UMSocialService.weixinAdded = true;
	}
}
