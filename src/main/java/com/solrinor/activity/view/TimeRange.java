package com.solrinor.activity.view;

import java.util.Calendar;

/**
 * 时间段
 */
public class TimeRange {
	// 开始时间
	public Calendar start;

	// 结束时间
	public Calendar end;
}
