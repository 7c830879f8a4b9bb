package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Part of the Umeng social SDK stand-in (see UMSsoHandler): the TENCENT platform. */
public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(SHARE_MEDIA.TENCENT, 5651);
	}
}
