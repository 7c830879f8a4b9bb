package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Stand-in for the Umeng push SDK's message service (the real SDK is not served by any registry). The app
 * declares its subclass in the manifest with the action RECEIVE; the push service starts it with each
 * message, its JSON in the extra "body" (see entity.UMessage). It hands the message to onMessage, except in
 * the quiet hours set on PushAgent (setNoDisturbMode), when the message is kept from disturbing the user.
 */
public abstract class UmengBaseIntentService extends IntentService {

	/** The action of a push message to the app. */
	public static final String RECEIVE = "com.umeng.message.RECEIVE";

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.getStringExtra("body") != null
				&& !PushAgent.getInstance(this).isQuiet(Calendar.getInstance())) {
			onMessage(this, intent);
		}
	}

	/** A push message for the app. */
	protected void onMessage(Context context, Intent intent) {
	}
}
