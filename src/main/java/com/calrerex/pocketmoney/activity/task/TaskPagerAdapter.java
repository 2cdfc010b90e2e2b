/*
 * Serves the fragments stored in the container's pages array; the page count is the array's
 * length.
 */
package com.calrerex.pocketmoney.activity.task;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 任务中心的两页: 任务列表和任务记录
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {
	private final FrgHighTaskContainer container;

	public TaskPagerAdapter(FrgHighTaskContainer container, FragmentManager fm) {
		super(fm);
		this.container = container;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns existing fragment instances, so the array must be filled before the pager asks
		// for a page.
		return container.pages[position];
	}

	@Override
	public int getCount() {
		return container.pages.length;
	}
}
