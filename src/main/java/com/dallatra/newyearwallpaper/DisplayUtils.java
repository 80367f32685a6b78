/*
 * Converts dp to pixels: 10 dp at density 2.0 gives 20.0.
 */
package com.dallatra.newyearwallpaper;

import android.content.Context;

public class DisplayUtils {

	/**
	 * dp times the display density.
	 */
	public static float dpToPx(int dp, Context context){
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
