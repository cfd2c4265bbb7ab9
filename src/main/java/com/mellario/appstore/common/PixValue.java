/*
 * Converts dip or sp to whole pixels using the system display metrics, read once. For example, 10
 * dip at density 1.5 gives 15.
 */
package com.mellario.appstore.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {

	dip {
		@Override
		public int valueOf(float value) {
			return Math.round(m.density * value);
		}

	},
	sp {
		@Override
		public int valueOf(float value) {
			return Math.round(m.scaledDensity * value);
		}
	};

	public abstract int valueOf(float value);

	public static DisplayMetrics m = Resources.getSystem()
			.getDisplayMetrics();
}
