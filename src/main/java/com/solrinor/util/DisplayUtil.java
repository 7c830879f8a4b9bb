/*
 * Converts sizes using the screen's display metrics, read fresh from the context on each call.
 */
package com.solrinor.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes that follow the screen: text sizes scaled to the screen's width, and dp to pixels.
 */
public class DisplayUtil {

	/** Screen width, in dp, that the text sizes were chosen for. */
	private static final float DESIGN_WIDTH_DP = 360f;

	/** A text size in sp, scaled by how much wider or narrower the screen is than the design. */
	public static float scaleTextSize(Context context, int sp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// widthPixels / density is the width in dp. With 1080 px at density 3 that is 360 dp, so
		// 14 sp stays 14. With 1440 px at density 3 it is 480 dp, so 14 sp becomes about 18.67.
		return sp * (metrics.widthPixels / metrics.density) / DESIGN_WIDTH_DP;
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 10 dp at density 1.5 is
		// 15.5 and gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
