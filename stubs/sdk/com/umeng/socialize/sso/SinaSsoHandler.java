package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Part of the Umeng social SDK stand-in (see UMSsoHandler): the SINA platform. */
public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(SHARE_MEDIA.SINA, 5650);
	}
}
