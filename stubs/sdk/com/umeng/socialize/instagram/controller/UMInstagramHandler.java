package com.umeng.socialize.instagram.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/** Part of the Umeng social SDK stand-in (see UMSocialService): adds Instagram to the share board. */
public class UMInstagramHandler {

	public UMInstagramHandler(Context context) {
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addPlatform(SHARE_MEDIA.INSTAGRAM);
	}
}
