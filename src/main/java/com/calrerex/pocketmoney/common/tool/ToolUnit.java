/*
 * Converts dip to pixels, rounding to the nearest pixel: 3 dip at density 1.5 gives 4.5 plus 0.5,
 * so 5.
 */
package com.calrerex.pocketmoney.common.tool;

import com.calrerex.pocketmoney.MApplication;

/**
 * 单位换算工具
 */
public class ToolUnit {

	public static int dipTopx(int dip) {
		float density = MApplication.gainContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
