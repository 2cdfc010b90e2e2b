/*
 * Holds an icon resource id and a title string resource id for one withdrawal option; both are
 * fixed at construction and only read afterwards.
 */
package com.calrerex.pocketmoney.common.model;

/**
 * 提现方式: 图标和名称(字符串资源)
 */
public class WithdrawType {
	private int icon;
	private int titleRes;

	public WithdrawType(int icon, int titleRes) {
		this.icon = icon;
		this.titleRes = titleRes;
	}

	public int getIcon() {
		return icon;
	}

	public int getTitleRes() {
		return titleRes;
	}
}
