/*
 * Reads free space from StatFs and converts byte counts to other units.
 */
package com.solrinor.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage, where recordings and screenshots go.
 */
public class StorageUtils {

	/** Bytes free for the app on the external storage; 0 when it is not mounted. */
	public static long getAvailableExternalBytes() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// getAvailableBytes counts only the blocks available to the app, not those reserved
			// for the system.
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			// StatFs rejects a path it cannot stat by throwing IllegalArgumentException, which is
			// reported as 0.
			return 0;
		}
	}

	/** bytes in units of unit (1048576F gives megabytes), rounded to two decimals. */
	public static float roundedRatio(long bytes, float unit) {
		// 1572864 bytes with unit 1048576 gives 1.5, then 150 after * 100, then 1.5 after
		// rounding. 1000000 bytes gives 0.9537, then 95, then 0.95.
		return Math.round(bytes / unit * 100f) / 100f;
	}
}
