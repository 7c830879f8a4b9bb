/*
 * Orders alarm row maps by their Boolean "read" entry, so unread rows (false) come before read
 * rows (true). compare casts both arguments to maps and delegates to compareMapsByRead.
 */
package com.midebex.cam;

import java.util.Comparator;
import java.util.Map;

class MapReadComparator implements Comparator {
    final MessageCenterActivity messageCenterActivity;
    MapReadComparator(MessageCenterActivity messagecenteractivity) {
	super();
	messageCenterActivity = messagecenteractivity;
    }
    public int compare(Object o1, Object o2) {
	Map<String, Object> map1 = (Map<String, Object>) o1;
	Map<String, Object> map2 = (Map<String, Object>) o2;
	return this.compareMapsByRead(map1, map2);
    }
    /**
     * 按照Map对象的阅读状态比较大小
     */
    @SuppressWarnings("unchecked")
    public int compareMapsByRead(Map<String, Object> map1, 
				 Map<String, Object> map2) {
	// Both maps need a Boolean under "read", which is unboxed into a primitive before the
	// comparison.
	boolean isRead1 = (Boolean) map1.get("read");
	boolean isRead2 = (Boolean) map2.get("read");
	return Boolean.valueOf(isRead1).compareTo(isRead2);
    }
}
