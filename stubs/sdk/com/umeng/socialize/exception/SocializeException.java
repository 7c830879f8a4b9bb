package com.umeng.socialize.exception;

/** Part of the Umeng social SDK stand-in (see UMSocialService): why a sign-in failed. */
public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
