/*
 * Static holder of a debug-mode flag set through setDebugMode, with init and upload entry points
 * that take a context, an upload URL, parameters and a wifi-only choice.
 */
package com.calrerex.pocketmoney.logcollector;

import android.content.Context;

/**
 * 日志收集（MApplication.initLogCollector，未被调用）
 */
public class LogCollector {

	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context, String uploadUrl, Object params) {
	}

	public static void upload(boolean wifiOnly) {
	}
}
