/*
 * Two callbacks for a view that switches between two tabs, one called for each tab's click.
 */
package com.calrerex.pocketmoney.common.view;

/**
 * CustomTabView 的两个标签切换
 */
public interface TabSwitchListener {
	void onFirstTabClick();

	void onSecondTabClick();
}
