/*
 * Fills four NumberPicker wheels from lists set beforehand, then keeps them consistent as the user
 * turns a wheel. initPicker must come after the set...List calls. It splits the recording string
 * into segments and shows each list at its given index. From then on, onValueChange rebuilds every
 * wheel after the one turned from those segments, resetting each to its first entry.
 * getSelectedDate joins the current selections.
 */
package com.solrinor.activity.widgetTime;

import android.view.View;
import android.widget.NumberPicker;

import com.midebex.cam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The playback time picker (layout timepicker): year, month, day and hour wheels over the days and
 * hours a camera has recordings for, given as "yyyyMMdd,HH,HH;yyyyMMdd,HH". Turning a wheel offers
 * on the later wheels only what was recorded in the chosen year, month or day.
 */
public class TimePicker implements NumberPicker.OnValueChangeListener {

	public int screenHeight;
	/**
	 * Decides both whether the hour wheel is visible and whether getSelectedDate appends the hour.
	 */
	private final boolean hasHour;
	private final NumberPicker yearWheel;
	private final NumberPicker monthWheel;
	private final NumberPicker dayWheel;
	private final NumberPicker hourWheel;
	/**
	 * A wheel's value is an index into the list of the same rank, so a list and its wheel are
	 * always replaced together through show().
	 */
	private List<String> years = new ArrayList<String>();
	private List<String> months = new ArrayList<String>();
	private List<String> days = new ArrayList<String>();
	private List<String> hours = new ArrayList<String>();
	/**
	 * Stays empty until initPicker, so values() and hoursOf() find nothing before it.
	 */
	private String[] segments = new String[0];

	public TimePicker(View view, boolean hasHour) {
		this.hasHour = hasHour;
		yearWheel = (NumberPicker) view.findViewById(R.id.year);
		monthWheel = (NumberPicker) view.findViewById(R.id.month);
		dayWheel = (NumberPicker) view.findViewById(R.id.day);
		hourWheel = (NumberPicker) view.findViewById(R.id.hour);
		// GONE rather than INVISIBLE, so the hidden wheel takes no room in the layout.
		hourWheel.setVisibility(hasHour ? View.VISIBLE : View.GONE);
	}

	public void setYearList(List<String> list) {
		// Kept as given, not copied; the wheel only shows it at the next initPicker.
		years = list;
	}

	public void setMonthList(List<String> list) {
		months = list;
	}

	public void setDayList(List<String> list) {
		days = list;
	}

	public void setHourList(List<String> list) {
		hours = list;
	}

	/** Shows the lists given before, at these positions; later turns take their values from videoTimeData. */
	public void initPicker(String videoTimeData, int year, int month, int day, int hour, int minute) {
		// Kept for later lookups in onValueChange; the wheels shown now come from the set lists,
		// not from this string.
		segments = videoTimeData.split(";");
		show(yearWheel, years, year);
		show(monthWheel, months, month);
		show(dayWheel, days, day);
		show(hourWheel, hours, hour);
		yearWheel.setOnValueChangedListener(this);
		monthWheel.setOnValueChangedListener(this);
		// The hour wheel gets no listener because no other wheel depends on it.
		dayWheel.setOnValueChangedListener(this);
	}

	@Override
	public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
		if (wheel == yearWheel) {
			// A year turn takes the months (characters 4..6) of every date that starts with the
			// chosen year.
			months = values(selected(yearWheel, years), 4, 6);
			show(monthWheel, months, 0);
		}
		if (wheel != dayWheel) {
			// Runs on a year or month turn; after a year turn the month wheel was just reset to
			// index 0, so the days are those of the first month.
			days = values(selected(yearWheel, years) + selected(monthWheel, months), 6, 8);
			show(dayWheel, days, 0);
		}
		// Every turn, including a day turn, rebuilds the hours for the full yyyyMMdd and moves the
		// hour wheel back to its first entry.
		hours = hoursOf(selected(yearWheel, years) + selected(monthWheel, months) + selected(dayWheel, days));
		show(hourWheel, hours, 0);
	}

	/** The chosen time as "yyyyMMdd-HH" (without "-HH" when there is no hour wheel). */
	public String getSelectedDate() {
		String date = selected(yearWheel, years) + selected(monthWheel, months) + selected(dayWheel, days);
		return hasHour ? date + "-" + selected(hourWheel, hours) : date;
	}

	/** The distinct characters from..to of the recorded dates that start with prefix, sorted. */
	private List<String> values(String prefix, int from, int to) {
		List<String> list = new ArrayList<String>();
		for (String segment : segments) {
			String date = segment.split(",")[0];
			// The length check guards substring, and the contains check adds a value that appears
			// in several entries only once.
			if (date.length() >= to && date.startsWith(prefix) && !list.contains(date.substring(from, to))) {
				list.add(date.substring(from, to));
			}
		}
		// String order equals numeric order only while the fields keep their fixed, zero-padded
		// width.
		Collections.sort(list);
		return list;
	}

	/**
	 * Collects the hour fields of every entry whose date equals date exactly, in entry order,
	 * keeping duplicates; unlike values() it does not sort.
	 */
	private List<String> hoursOf(String date) {
		List<String> list = new ArrayList<String>();
		for (String segment : segments) {
			String[] fields = segment.split(",");
			for (int i = 1; fields[0].equals(date) && i < fields.length; i++) {
				list.add(fields[i]);
			}
		}
		return list;
	}

	private static String selected(NumberPicker wheel, List<String> list) {
		// Returns "" for an empty list, and clamps the wheel value so a wheel still set past a
		// shorter list reads its last entry.
		return list.isEmpty() ? "" : list.get(Math.min(wheel.getValue(), list.size() - 1));
	}

	private static void show(NumberPicker wheel, List<String> list, int index) {
		// Cleared before the range changes, so the picker never holds a displayed array shorter
		// than its range.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		// An empty list still gives the range 0..0, with no displayed values.
		wheel.setMaxValue(Math.max(0, list.size() - 1));
		wheel.setDisplayedValues(list.isEmpty() ? null : list.toArray(new String[0]));
		// The index is clamped into 0..size-1; for an empty list, min(index, -1) followed by
		// max(0, …) gives 0.
		wheel.setValue(Math.max(0, Math.min(index, list.size() - 1)));
		// Set last because NumberPicker recomputes wrapping whenever its min or max value changes.
		wheel.setWrapSelectorWheel(false);
	}
}
