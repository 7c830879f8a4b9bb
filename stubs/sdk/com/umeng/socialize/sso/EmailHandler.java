package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Part of the Umeng social SDK stand-in (see UMSsoHandler): the EMAIL platform. */
public class EmailHandler extends UMSsoHandler {

	public EmailHandler() {
		super(SHARE_MEDIA.EMAIL, 5653);
	}
}
