/*
 * A refreshable list with pull-up paging turned off, so only the top pull-to-refresh task runs; a
 * pull-up task set on it is never started.
 */
package com.calrerex.pocketmoney.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有下拉刷新的列表
 */
public class PullDownRefreshListView extends RefreshableListView {

	public PullDownRefreshListView(Context context) {
		super(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isPullUpEnabled() {
		return false;
	}
}
