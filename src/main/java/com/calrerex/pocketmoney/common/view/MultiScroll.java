/*
 * A ScrollView that decides, for each gesture, whether a drag is vertical and only then takes the
 * touch stream from its children, leaving horizontal drags to them. The direction is reset on each
 * down, up or cancel. Once a direction is fixed during a gesture, it holds until that gesture
 * ends.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

public class MultiScroll extends ScrollView {

	private boolean enabled = true;
	private int activePointer = -1;
	private float lastY;
	private float lastX;
	private int scrollDirection = 0;
	private int lastDirection = -1;
	private Scroller scroller;
	private int maxDistance;

	private int touchSlop;
	private int maxFlingVelocity;

	public MultiScroll(Context context) {
		super(context);
		init();
	}

	public MultiScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		// 600 dp converted to pixels, for example 1200 at density 2.0.
		maxDistance = (int) (600.f * dm.density);
		ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
		touchSlop = viewConfiguration.getScaledTouchSlop();
		maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollDirection = 0;
				lastY = event.getY();
				lastX = event.getX();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				scrollDirection = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if (scrollDirection == 1) { // 已确定是横向
					intercept = false;
					break;
				} else if (scrollDirection == -1) { // 已确定是纵向
					intercept = true;
					break;
				}
				// Reached only while no direction is set. A start point advances only after a move
				// passes touchSlop on that axis, so small moves add up. With touchSlop 16, dx 20
				// and dy 10 sets horizontal (1), while dx 10 and dy 30 sets vertical (-1). The
				// MOVE that fixes the direction still returns false; interception begins on the
				// next one.
				float x = event.getX();

				int xDistance = (int) Math.abs(x - lastX);

				boolean xMoved = xDistance > touchSlop;
				float y = event.getY();
				int yDistance = (int) Math.abs(y - lastY);
				boolean yMoved = yDistance > touchSlop;
				if (xMoved) {

					if (xDistance >= yDistance) {
						scrollDirection = 1;
					}
					lastX = x;
				}
				if (yMoved) {

					if (yDistance > xDistance) {
						scrollDirection = -1;

					}
					lastY = y;
				}
				break;
		}

		Log.i("MultiScroll-->", intercept + "");
		// The superclass still sees every event, but its answer is dropped in favour of the
		// direction decision.
		super.onInterceptTouchEvent(event);
		return intercept;
	}
}
