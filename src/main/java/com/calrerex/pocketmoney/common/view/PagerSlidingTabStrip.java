/*
 * A horizontal strip of equal-width text tabs tied to a ViewPager. setViewPager builds one tab per
 * adapter page and registers a page-change listener. Tab clicks move the pager, and page changes
 * call select, which records mCurrent, colors the tabs and triggers onDraw to paint a bar under
 * the current tab.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签条: 每页一个标签(取适配器的页标题), 点击标签切换页面,
 * 当前页的标签下画一条指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private final Paint mPaint = new Paint();
	private int mIndicatorColor = 0xFF2BB673;
	private int mIndicatorHeight;
	private int mCurrent;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the strip's width when the tabs together are narrower than the
		// strip.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; this turns it back on so the bar is painted.
		setWillNotDraw(false);
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Each call adds another listener to the pager.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		mTabsContainer.removeAllViews();
		// The pager must already have an adapter; its count and titles are read only here.
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share; for example, four tabs on 1080
			// px get 270 px each.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Marks the pager's current page at once instead of waiting for a page change.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mCurrent = position;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			// The selected tab's text uses the indicator color and the others use gray;
			// setIndicatorColor changes the bar at once but the tab text only at the next select.
			mTabsContainer.getChildAt(i).setSelected(i == position);
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? mIndicatorColor : 0xFF666666);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing while there are no tabs yet or when mCurrent is past the last tab.
		if (mCurrent >= mTabsContainer.getChildCount()) {
			return;
		}
		View tab = mTabsContainer.getChildAt(mCurrent);
		mPaint.setColor(mIndicatorColor);
		// The bar spans the tab's left and right edges along the bottom mIndicatorHeight pixels,
		// which is 3 dip.
		canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mPaint);
	}
}
