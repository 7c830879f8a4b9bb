package com.umeng.fb.model;

import java.util.Date;

/** Part of the Umeng feedback SDK stand-in (see Conversation): a developer's answer. */
public class DevReply extends Reply {

	final String id;

	DevReply(String id, String content, Date datetime) {
		super(content, datetime, true);
		this.id = id;
	}
}
