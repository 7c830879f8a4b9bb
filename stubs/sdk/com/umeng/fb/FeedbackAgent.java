/*
 * Each call loads the conversation anew from preferences.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for the Umeng feedback SDK (no registry serves it): the user's conversation with the
 * developers, kept on the phone and synced with the cloud stand-in (see Conversation).
 */
public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return Conversation.load(context);
	}
}
