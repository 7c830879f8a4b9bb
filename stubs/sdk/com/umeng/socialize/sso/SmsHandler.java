package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Part of the Umeng social SDK stand-in (see UMSsoHandler): the SMS platform. */
public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super(SHARE_MEDIA.SMS, 5652);
	}
}
