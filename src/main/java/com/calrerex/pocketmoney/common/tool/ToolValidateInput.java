/*
 * Input checks: an 11-digit number starting with 1 followed by a digit from 3 to 9, and detection
 * of surrogate characters or characters from 0x2600 to 0x27BF.
 */
package com.calrerex.pocketmoney.common.tool;

import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class ToolValidateInput {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 11位手机号 **/
	public static boolean isMobile(String str) {
		// For example 13912345678 matches, while 12912345678 and a 10-digit number do not.
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 是否含有表情等补充平面字符 **/
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate half flags the string, so every supplementary-plane character counts.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}
}
