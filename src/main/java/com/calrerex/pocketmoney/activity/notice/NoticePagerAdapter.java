/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry. Each page's title comes
 * from ActNotice.tabTitles at the same index.
 */
package com.calrerex.pocketmoney.activity.notice;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的消息的两页(用户消息、系统消息), 标签文字取 ActNotice.tabTitles
 */
public class NoticePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held as passed in; the page count follows its size.
	 */
	private List<Fragment> fragments;

	public NoticePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// tabTitles needs at least as many entries as there are fragments, or this index goes out
		// of bounds.
		return ActNotice.tabTitles[position];
	}
}
