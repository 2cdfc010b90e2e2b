/*
 * Pairs a string-resource name with a value string that may be null.
 */
package com.calrerex.pocketmoney.common.model;

/**
 * 设置页的一行: 名称(字符串资源)和右侧的值(可为空)
 */
public class SettingItem {
	private int nameResId;
	private String value;

	public SettingItem(int nameResId, String value) {
		this.nameResId = nameResId;
		this.value = value;
	}

	public int getNameResId() {
		return nameResId;
	}
}
