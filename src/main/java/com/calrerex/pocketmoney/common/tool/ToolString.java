/*
 * String checks: empty means null or zero length; the second check also rejects whitespace-only
 * text and the literal text null.
 */
package com.calrerex.pocketmoney.common.tool;

/**
 * 字符串工具
 */
public class ToolString {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 非空且不全是空白 **/
	public static boolean isNoBlankAndNoNull(String str) {
		return str != null && str.trim().length() > 0 && !"null".equals(str);
	}
}
