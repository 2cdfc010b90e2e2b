/*
 * Callback that receives a vertical scroll position as an int.
 */
package com.calrerex.pocketmoney.common.view;

/**
 * MultiScrollX 的滚动位置回调
 */
public interface ScrollListener {
	void onScroll(int scrollY);
}
