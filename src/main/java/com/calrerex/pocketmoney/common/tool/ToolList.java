/*
 * Treats a null list and an empty list alike as empty.
 */
package com.calrerex.pocketmoney.common.tool;

import java.util.List;

/**
 * 集合工具
 */
public class ToolList {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
