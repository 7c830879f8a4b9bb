package com.umeng.message;

import android.content.Context;

import java.util.Calendar;

/**
 * Stand-in for the Umeng push SDK's agent (the real SDK is not served by any registry). It keeps
 * whether push is on and the quiet hours, which UmengBaseIntentService keeps messages to; no push service is
 * reached.
 */
public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;
	private int quietFrom;
	private int quietTo;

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

	/**
	 * The setting is ignored in this stub, while the real agent applies it to how its
	 * notifications are shown.
	 */
	public void setMergeNotificaiton(boolean merge) {
	}

	/**
	 * Ignored in this stub, while the real agent mutes notifications that arrive within that many
	 * seconds.
	 */
	public void setMuteDurationSeconds(int seconds) {
	}

	/** Quiet hours: from startHour:startMinute to endHour:endMinute; the same start and end: none. */
	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
		quietFrom = startHour * 60 + startMinute;
		quietTo = endHour * 60 + endMinute;
	}

	/** The time falls in the quiet hours (which may run over midnight). */
	boolean isQuiet(Calendar time) {
		int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
		return quietFrom < quietTo ? minute >= quietFrom && minute < quietTo
				: quietFrom > quietTo && (minute >= quietFrom || minute < quietTo);
	}
}
