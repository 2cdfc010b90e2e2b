/*
 * Turns each EntFunction into one page: the title comes from getTitle, and the fragment is a
 * FrgScoreList created with getContent as its filter.
 */
package com.calrerex.pocketmoney.activity.score;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calrerex.pocketmoney.common.entity.EntFunction;

import java.util.List;

/**
 * 积分记录的筛选页: 每页(标题, 筛选条件)一个 FrgScoreList
 */
public class ScorePagerAdapter extends FragmentPagerAdapter {
	private List<EntFunction> pages;

	public ScorePagerAdapter(List<EntFunction> pages, FragmentManager fm) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built here, but FragmentPagerAdapter calls getItem only when the
		// FragmentManager has no fragment for that position yet.
		return FrgScoreList.newInstance(pages.get(position).getContent());
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}
}
