/*
 * Debug logging through android.util.Log with a default tag; String.valueOf turns a null message
 * into the text null.
 */
package com.calrerex.pocketmoney.common.tool;

import android.util.Log;

/**
 * 日志工具
 */
public class ToolLog {

	private static final String TAG = "PocketMoney";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
