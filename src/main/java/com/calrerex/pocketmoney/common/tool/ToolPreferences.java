/*
 * Reads and writes key-value pairs in one private SharedPreferences file named pocket_money,
 * opened through the application context so any Context argument reaches the same file. Each put
 * and remove opens an editor and calls apply, which updates the in-memory values at once and
 * writes to disk in the background.
 */
package com.calrerex.pocketmoney.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class ToolPreferences {

	private static final String NAME = "pocket_money";

	private static SharedPreferences get(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key returns null.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context).getLong(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).apply();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).apply();
	}

	public static void remove(Context context, String key) {
		get(context).edit().remove(key).apply();
	}
}
