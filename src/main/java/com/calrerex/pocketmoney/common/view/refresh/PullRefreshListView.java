/*
 * A refreshable list with pull-up paging turned on, so a set pull-up task starts when an upward
 * scroll settles with the last row visible.
 */
package com.calrerex.pocketmoney.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新, 并在滚动到底部时上拉加载下一页的列表
 */
public class PullRefreshListView extends RefreshableListView {

	public PullRefreshListView(Context context) {
		super(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isPullUpEnabled() {
		return true;
	}
}
