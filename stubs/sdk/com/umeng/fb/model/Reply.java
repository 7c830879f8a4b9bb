package com.umeng.fb.model;

import java.util.Date;

/** Part of the Umeng feedback SDK stand-in (see Conversation): one message of the user's. */
public class Reply {

	final String content;
	final Date datetime;
	/** The server has it. */
	boolean sent;

	Reply(String content, Date datetime, boolean sent) {
		this.content = content;
		this.datetime = datetime;
		this.sent = sent;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}
}
