/*
 * Draws a small red oval marker on a corner of another view. The constructor wraps the target: a
 * new FrameLayout takes the target's place in its parent and holds the target stretched to fill
 * it, with this badge on top. applyLayout then sets gravity and margins from mPosition, mMarginH
 * and mMarginV. Each setter updates one of those fields and reruns applyLayout, and the badge
 * stays hidden until show is called.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrerex.pocketmoney.common.tool.ToolUnit;

/**
 * 角标：贴在目标控件一角的小红点。目标控件在其父布局中被替换为一个 FrameLayout，
 * 里面放目标控件和角标；show/hide 切换角标是否可见。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Any value other than the four non-default named constants falls to the top-right layout in
	 * applyLayout.
	 */
	private int mPosition = POSITION_TOP_RIGHT;
	/**
	 * Horizontal and vertical offsets from the chosen corner in pixels, both 0 until
	 * setBadgeMargin is called.
	 */
	private int mMarginH;
	private int mMarginV;
	private final GradientDrawable mBackground = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		// 8 dip converted to pixels, used as both width and height.
		int size = ToolUnit.dipTopx(8);
		mBackground.setShape(GradientDrawable.OVAL);
		mBackground.setColor(0xFFFF0000);
		setBackgroundDrawable(mBackground);
		setVisibility(View.GONE);
		// Comes after the background setup; attach ends in applyLayout, which needs this view to
		// already hold FrameLayout params.
		attach(target, size);
	}

	private void attach(View target, int size) {
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The index and layout params are kept so the container takes exactly the target's
			// slot and size.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			group.removeView(target);
			group.addView(container, index, params);
		}
		// When the target has no parent, the container is built but not attached to any layout.
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(size, size));
		applyLayout();
	}

	private void applyLayout() {
		// The cast holds only because attach added this view with FrameLayout.LayoutParams.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (mPosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(mMarginH, mMarginV, 0, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(mMarginH, 0, 0, mMarginV);
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, mMarginH, mMarginV);
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				lp.setMargins(0, 0, 0, 0);
				break;
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				// For example, margins of 4 and 6 put the badge 4 px from the right edge and 6 px
				// from the top.
				lp.setMargins(0, mMarginV, mMarginH, 0);
				break;
		}
		setLayoutParams(lp);
	}

	public void setBadgePosition(int position) {
		mPosition = position;
		applyLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		// The drawable is the view's own background, so a redraw is enough to show the new color.
		invalidate();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		mMarginH = horizontal;
		mMarginV = vertical;
		applyLayout();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
