/*
 * A GridView meant to sit inside a scrolling parent: it measures tall enough to hold all its rows
 * and swallows its own move events.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {
	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public GridViewForScrollView(Context context, AttributeSet atts, int defStyle) {
		super(context, atts, defStyle);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without dispatching consumes the move, so neither the grid nor its
		// children see it; down and up events still reach super, so taps keep working.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;// 禁用本控件的Touch Move事件
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is kept within the bits a MeasureSpec leaves below its mode; with AT_MOST and
		// this bound, the grid takes the full height of its rows instead of a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
