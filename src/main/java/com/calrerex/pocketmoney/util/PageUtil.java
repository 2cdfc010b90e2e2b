package com.calrerex.pocketmoney.util;

/**
 * 分页: 当前页码 (从1开始) 和每页条数
 */
public class PageUtil {

	public static final int DEFAULT_PAGE_SIZE = 10;

	private int mPageIndex = 1;
	private int mPageSize = DEFAULT_PAGE_SIZE;

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}

	public int getPageSize() {
		return mPageSize;
	}
}
