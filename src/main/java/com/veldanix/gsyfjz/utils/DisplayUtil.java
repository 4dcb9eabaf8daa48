/*
 * Converts sp to pixels with the font scale, rounding to nearest: 15 sp at scale 1.5 gives 22.5 +
 * 0.5 = 23.
 */
package com.veldanix.gsyfjz.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
