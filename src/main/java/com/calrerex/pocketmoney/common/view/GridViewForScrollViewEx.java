/*
 * A variant of the grid above that lets the grid handle every touch event but reports move and up
 * events as unhandled, and measures to full row height in the same way.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewForScrollViewEx extends GridView {
	public GridViewForScrollViewEx(Context context) {
		super(context);
	}

	public GridViewForScrollViewEx(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public GridViewForScrollViewEx(Context context, AttributeSet atts, int defStyle) {
		super(context, atts, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first, so the grid and its children receive move and up events as usual; only
		// the returned value is changed afterwards.
		boolean flag = super.dispatchTouchEvent(ev);
		
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			flag = false;// Touch Move事件照常分发，但返回未处理
		else if (ev.getAction() == MotionEvent.ACTION_UP)
			flag = false;
		
		return flag;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same large AT_MOST height as in GridViewForScrollView, so every row is measured
		// instead of a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
