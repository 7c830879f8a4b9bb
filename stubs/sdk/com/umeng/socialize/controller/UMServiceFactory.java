package com.umeng.socialize.controller;

/** Part of the Umeng social SDK stand-in (see UMSocialService). */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
