/*
 * Orders alarm row maps by their "date" string in reverse natural string order, so dates that sort
 * higher come first. The raw compare casts both arguments and delegates to compareMapsByDate.
 */
package com.midebex.cam;

import java.util.Comparator;
import java.util.Map;

class MapDateComparator implements Comparator {
    final MessageCenterActivity messageCenterActivity;
    MapDateComparator(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public int compare(Object o1, Object o2) {
	Map<String, Object> map1 = (Map<String, Object>) o1;
	Map<String, Object> map2 = (Map<String, Object>) o2;
	return this.compareMapsByDate(map1, map2);
    }
    /**
     * 按照Map对象的日期进行比较
     */
    @SuppressWarnings("unchecked")
    public int compareMapsByDate(Map<String, Object> map1, 
				 Map<String, Object> map2) {
	String date1 = (String) map1.get("date");
	String date2 = (String) map2.get("date");
	// Swapping the arguments reverses the order: date "b" sorts ahead of "a". Both maps need a
	// String under "date".
	return date2.compareTo(date1);
    }
}
