/*
 * Replies are held in memory, and the whole list is written to the preferences after each change;
 * load saves at once, so a newly drawn id stays for later loads. sync sends the unsent replies
 * from its own thread, then merge runs on the main looper, marks them sent and appends answers
 * with unseen ids.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Part of the Umeng feedback SDK stand-in (no registry serves it): the user's replies and the
 * developers' answers, kept in the preferences file "umeng_fb". sync() posts the replies not yet
 * sent to the cloud stand-in at the app's server setting (preferences "server_address", key
 * "TP_prefix"): POST fb/sync {"id", "replies": [{"content", "datetime"}]} answers {"dev": [{"id",
 * "content", "datetime"}]}, the developers' answers so far. The listener hears on the main thread
 * which replies went out and which answers are new.
 */
public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	private final Context context;
	private final String id;
	private final List<Reply> replies = new ArrayList<Reply>();

	private Conversation(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	/** The phone's conversation, made on first use. */
	public static Conversation load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_fb", 0);
		try {
			JSONObject saved = new JSONObject(prefs.getString("conversation", "{}"));
			Conversation conversation = new Conversation(context, saved.optString("id", UUID.randomUUID().toString()));
			JSONArray list = saved.optJSONArray("replies");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject r = list.getJSONObject(i);
				Date date = new Date(r.getLong("datetime"));
				conversation.replies.add(r.has("devId") ? new DevReply(r.getString("devId"), r.getString("content"), date)
						: new Reply(r.getString("content"), date, r.getBoolean("sent")));
			}
			conversation.save();
			return conversation;
		} catch (Exception e) {
			throw new IllegalStateException("unreadable feedback store", e);
		}
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(new Reply(content, new Date(), false));
		save();
	}

	public void sync(final SyncListener listener) {
		final List<Reply> unsent = new ArrayList<Reply>();
		final JSONArray out = new JSONArray();
		try {
			for (Reply r : replies) {
				if (!r.sent) {
					unsent.add(r);
					out.put(new JSONObject().put("content", r.content).put("datetime", r.datetime.getTime()));
				}
			}
			final String request = new JSONObject().put("id", id).put("replies", out).toString();
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				public void run() {
					final JSONArray dev = post(request);
					main.post(new Runnable() {
						public void run() {
							merge(dev, unsent, listener);
						}
					});
				}
			}).start();
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server's answers, or null when it could not be reached. */
	private JSONArray post(String request) {
		try {
			String server = context.getSharedPreferences("server_address", 0).getString("TP_prefix", "");
			HttpURLConnection http = (HttpURLConnection) new URL(server + "fb/sync").openConnection();
			http.setConnectTimeout(10000);
			http.setReadTimeout(10000);
			http.setDoOutput(true);
			OutputStream os = http.getOutputStream();
			os.write(request.getBytes("UTF-8"));
			os.close();
			InputStream in = http.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8")).getJSONArray("dev");
		} catch (Exception e) {
			return null;
		}
	}

	private void merge(JSONArray dev, List<Reply> unsent, SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		List<DevReply> received = new ArrayList<DevReply>();
		// When the server could not be reached, nothing is marked or saved and the listener hears
		// two empty lists; the same replies go out again on the next sync.
		if (dev != null) {
			for (Reply r : unsent) {
				r.sent = true;
				sent.add(r);
			}
			List<String> known = new ArrayList<String>();
			for (Reply r : replies) {
				if (r instanceof DevReply) {
					known.add(((DevReply) r).id);
				}
			}
			for (int i = 0; i < dev.length(); i++) {
				JSONObject d = dev.optJSONObject(i);
				if (!known.contains(d.optString("id"))) {
					DevReply answer = new DevReply(d.optString("id"), d.optString("content"), new Date(d.optLong("datetime")));
					replies.add(answer);
					received.add(answer);
				}
			}
			save();
		}
		listener.onReceiveDevReply(received);
		listener.onSendUserReply(sent);
	}

	private void save() {
		try {
			JSONArray list = new JSONArray();
			for (Reply r : replies) {
				JSONObject o = new JSONObject().put("content", r.content).put("datetime", r.datetime.getTime())
						.put("sent", r.sent);
				if (r instanceof DevReply) {
					o.put("devId", ((DevReply) r).id);
				}
				list.put(o);
			}
			context.getSharedPreferences("umeng_fb", 0).edit()
					.putString("conversation", new JSONObject().put("id", id).put("replies", list).toString()).commit();
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
