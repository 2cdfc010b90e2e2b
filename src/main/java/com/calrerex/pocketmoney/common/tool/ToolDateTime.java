/*
 * Returns the current time and formats a Date with a caller-given pattern, such as yyyy-MM-dd,
 * using the Chinese locale.
 */
package com.calrerex.pocketmoney.common.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class ToolDateTime {

	public static Date gainCurrentDate() {
		return new Date();
	}

	public static String formatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
