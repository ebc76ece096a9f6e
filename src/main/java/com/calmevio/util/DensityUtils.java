/*
 * Screen-size and density helpers that read the display metrics of the context's resources.
 */
package com.calmevio.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

	/** The screen's width and height in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int dipTopx(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
