package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's agent (the real SDK is not served by any registry). It keeps
 * whether push is on; no push service is reached, so the notification settings have nothing to act on.
 */
public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** Marks the app as started, for the service's statistics. */
	public void onAppStart() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public void setMergeNotificaiton(boolean merge) {
	}

	public void setMuteDurationSeconds(int seconds) {
	}

	/** Quiet hours: from startHour:startMinute to endHour:endMinute. */
	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
	}
}
