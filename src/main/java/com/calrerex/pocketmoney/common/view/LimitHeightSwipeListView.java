/*
 * A swipe-menu list capped in height. init computes the cap once from SysEnv.SCREEN_HEIGHT minus
 * twice dipTopx(70), and onMeasure passes it as an AT_MOST height, so the list grows with its
 * content up to that cap.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calrerex.pocketmoney.common.tool.ToolUnit;
import com.calrerex.pocketmoney.common.view.swipe.SwipeMenuListView;
import com.calrerex.pocketmoney.config.SysEnv;

public class LimitHeightSwipeListView extends SwipeMenuListView {

	private int listViewHeight;
	
	public LimitHeightSwipeListView(Context context) {
		super(context);
		init();
	}
	
	public LimitHeightSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LimitHeightSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Example: with SCREEN_HEIGHT 1920 and dipTopx(70) returning 210, the cap is 1920 - 420 =
		// 1500 px.
		listViewHeight = SysEnv.SCREEN_HEIGHT - ToolUnit.dipTopx(70) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A negative cap falls back to the parent's spec. Otherwise the parent's height spec is
		// discarded, so even an exact height from the layout becomes at most the cap; a cap of 0
		// still passes the test.
		super.onMeasure(widthMeasureSpec, (listViewHeight > -1) ?
				MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
