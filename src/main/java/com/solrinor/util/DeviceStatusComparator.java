/*
 * Sorts devices by descending status.
 */
package com.solrinor.util;

import com.solrinor.bean.DeviceInfoBean;

import java.util.Comparator;

/**
 * Orders the server's device list: online cameras (status 1) before offline ones.
 */
public class DeviceStatusComparator implements Comparator<DeviceInfoBean> {

	@Override
	public int compare(DeviceInfoBean v1, DeviceInfoBean v2) {
		// v1 online (1) and v2 offline (0) give 0 - 1 = -1, so v1 sorts first; equal statuses give
		// 0.
		return v2.getStatus() - v1.getStatus();
	}
}
