package com.umeng.message;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The push stand-in's quiet hours (PushAgent.setNoDisturbMode), as the app sets them. */
public class QuietHoursTest {

	private static boolean quietAt(PushAgent agent, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return agent.isQuiet(time);
	}

	@Test
	public void quietHoursMayRunOverMidnightAndEqualEndsMeanNone() {
		PushAgent agent = PushAgent.getInstance(null);
		agent.setNoDisturbMode(23, 0, 7, 0);
		assertEquals("22:59 23:00 03:00 06:59 07:00 12:00", "false true true true false false",
				quietAt(agent, 22, 59) + " " + quietAt(agent, 23, 0) + " " + quietAt(agent, 3, 0) + " "
						+ quietAt(agent, 6, 59) + " " + quietAt(agent, 7, 0) + " " + quietAt(agent, 12, 0));
		agent.setNoDisturbMode(1, 1, 1, 2);
		assertEquals("true false", quietAt(agent, 1, 1) + " " + quietAt(agent, 1, 2));
		agent.setNoDisturbMode(0, 0, 0, 0);
		assertEquals("false false", quietAt(agent, 0, 0) + " " + quietAt(agent, 23, 59));
	}
}
