/*
 * Orders device row maps by the natural String order of their deviceStatus values, so rows with
 * the same status text group together. Both maps must hold a non-null String under that key.
 */
package com.midebex.cam;

import java.util.Comparator;
import java.util.Map;

class DeviceStatusComparator implements Comparator<Map<String, Object>> {
    final DemonstrationActivity activity;

    DeviceStatusComparator(DemonstrationActivity activity) {
            this.activity = activity;
    }

    @Override
    public int compare(Map<String, Object> v1, Map<String, Object> v2) {
            return compareByStatus(v1, v2);
    }

    /**
     * 对设备列表进行排序
     */
    public int compareByStatus(Map<String, Object> v1, Map<String, Object> v2) {

            String devId1 = (String) v1.get("deviceStatus");
            String devId2 = (String) v2.get("deviceStatus");

            // For example, statuses "0" and "1" compare to a negative value, which places the "0"
            // row first.
            int value1 = devId1.compareTo(devId2);

            return value1;

    }

}
