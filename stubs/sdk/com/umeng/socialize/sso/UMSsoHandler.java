package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Part of the Umeng social SDK stand-in (see UMSocialService): a share platform, which its
 * handler adds to the share board. The platforms' own sign-in (the answer that comes back to the
 * activity under the handler's request code) is not rebuilt.
 */
public class UMSsoHandler {

	private final SHARE_MEDIA platform;
	private final int requestCode;

	UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
		this.platform = platform;
		this.requestCode = requestCode;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addPlatform(platform);
	}

	/** The platform's sign-in answered; the stand-in signs in to none. */
	public void authorizeCallBack(int requestCode, int resultCode, android.content.Intent data) {
	}
}
