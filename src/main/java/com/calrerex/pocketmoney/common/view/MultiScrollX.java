/*
 * A ScrollView that intercepts only the drags it judges vertical, in the same way as MultiScroll,
 * and also reports its scroll position to a ScrollListener. Every touch event reports the current
 * scrollY at once. On finger lift, scrollHandler then polls every 5 ms, so positions a fling
 * reaches after the finger leaves are reported too. lastScrollY is shared: the touch path seeds
 * it, and the handler stops rescheduling once two reads agree.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

public class MultiScrollX extends ScrollView {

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
    ScrollListener scrollListener;

    public MultiScrollX(Context context) {
        super(context);
        init();
    }

    public MultiScrollX(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiScrollX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // 600 dp in pixels, for example 1200 at density 2.0.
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
                // Reached only while the direction is undecided. A move must exceed touchSlop on
                // an axis before it counts, and only then does that axis's start point advance.
                // With touchSlop 16, dx 20 and dy 10 gives horizontal, while dx 10 and dy 30 gives
                // vertical. The deciding MOVE returns false; the next one returns the decision.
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
        // ScrollView still processes the event, but its return value is ignored.
        super.onInterceptTouchEvent(event);
        return intercept;
    }

    int lastScrollY;
    // Keeps polling the scroll position until it stops changing, reporting each value
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: the lift happens at 300 and the reads are 340, 420, 500, 500. The first
            // three differ, so each is stored and another poll is scheduled; the second 500
            // matches and ends polling. The listener hears every read, so the final position is
            // reported twice.
            int scrollY = MultiScrollX.this.getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);

            }

            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (scrollListener != null) {
            // Updated only when a listener is set; with none, the handler compares against the
            // last stored value.
            lastScrollY = this.getScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Polling starts only on lift, when a fling can keep scrolling; other actions get
                // just the immediate report above.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollListener(ScrollListener l) {
        this.scrollListener = l;
    }

}
