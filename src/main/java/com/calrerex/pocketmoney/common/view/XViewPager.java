/*
 * A ViewPager whose swipe paging can be switched off through setEnableScroll; it starts enabled.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XViewPager extends ViewPager {

	private boolean scrollEnabled = true;

	public XViewPager(Context context) {
		super(context);
	}

	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, returning false from both touch methods ignores swipes; page changes made
		// from code are not affected.
		return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnabled ? super.onTouchEvent(ev) : false;
	}

	public void setEnableScroll(boolean enabled) {
		scrollEnabled = enabled;
	}
}
