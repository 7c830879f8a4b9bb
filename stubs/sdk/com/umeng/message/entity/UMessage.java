package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message (the real SDK is not served by any registry): one push as the
 * push service hands it to the app, read from its JSON body {msg_id, title, text, activity, sound}; a missing
 * key reads as "".
 */
public class UMessage {

	public final String msg_id;
	public final String title;
	public final String text;
	public final String activity;
	public final String sound;

	public UMessage(JSONObject body) throws JSONException {
		msg_id = body.getString("msg_id");
		title = body.optString("title");
		text = body.optString("text");
		activity = body.optString("activity");
		sound = body.optString("sound");
	}
}
