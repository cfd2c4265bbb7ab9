package com.mellario.appstore.common;

import android.content.Context;

public class DisplayUtil {

	/**
	 * Converts dip to pixels, rounded to the nearest pixel. The context is not needed: PixValue
	 * holds the display metrics.
	 */
	public static int dip2px(Context context, float dpValue) {
		return PixValue.dip.valueOf(dpValue);
	}
}
