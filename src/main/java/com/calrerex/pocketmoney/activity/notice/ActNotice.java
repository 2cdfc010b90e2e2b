/*
 * Builds the notice screen: a header with a fixed title, a two-tab strip and a pager holding the
 * user-notice page and the system-notice page. doBusiness adds the tabs, creates both pages, hands
 * them to the pager and links the strip to the pager.
 */
package com.calrerex.pocketmoney.activity.notice;

import android.support.design.widget.TabLayout;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseActivity;
import com.calrerex.pocketmoney.common.view.CommonHeaderBar.HeaderStyle;
import com.calrerex.pocketmoney.common.view.XViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的消息界面
 */
public class ActNotice extends BaseActivity {
	/**
	 * Tab labels in page order; each notice page reads its own index here as its dialog title, so
	 * the order must match the fragment order in doBusiness.
	 */
	public static final String[] tabTitles = {"用户消息", "系统消息"};
	
	private TabLayout tabLayout;
	private XViewPager viewPager;

	private FrgUserNotice userFragment;         // 用户消息页
	private FrgSystemNotice systemFragment;     // 系统消息页

	@Override
	protected int bindLayout() {
		return R.layout.act_notice;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("我的消息");

		viewPager = (XViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void doBusiness() {
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));

		userFragment = new FrgUserNotice();
		systemFragment = new FrgSystemNotice();

		List frgLists = new ArrayList<>();
		frgLists.add(userFragment);
		frgLists.add(systemFragment);

		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new NoticePagerAdapter(this, getSupportFragmentManager(), frgLists));

		tabLayout.setupWithViewPager(viewPager);
	}
}
