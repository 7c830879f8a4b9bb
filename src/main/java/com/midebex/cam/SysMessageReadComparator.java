/*
 * Orders notice row maps by their "read" string values in ascending text order, so for example a
 * row with "0" sorts before one with "1".
 */
package com.midebex.cam;

import java.util.Comparator;
import java.util.Map;

class SysMessageReadComparator implements Comparator {

    final SysMessageActivity activity;

    SysMessageReadComparator(SysMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareReadValue((Map<String, Object>) a, (Map<String, Object>) b);
    }

    public int compareReadValue(Map<String, Object> a, Map<String, Object> b) {
        return ((String) a.get("read")).compareTo((String) b.get("read"));
    }
}
