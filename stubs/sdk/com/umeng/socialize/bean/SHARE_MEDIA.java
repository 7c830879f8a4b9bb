package com.umeng.socialize.bean;

/** Part of the Umeng social SDK stand-in (see UMSocialService): the platforms the app names. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, SMS, EMAIL, INSTAGRAM, TWITTER, FACEBOOK, GOOGLEPLUS
}
