/*
 * A view that draws a full circle in the rim color with a 90-degree arc in the bar color on top of
 * it. After spin is called, each onDraw advances mProgress by SPIN_STEP and requests the next
 * frame, so the arc keeps turning.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrerex.pocketmoney.R;

/**
 * 转动的圆弧, 表示正在加载
 */
public class ProgressWheel extends View {
	/** 每帧转过的角度 */
	private static final int SPIN_STEP = 10;
	/**
	 * Length of the drawn arc in degrees.
	 */
	private static final int ARC_LENGTH = 90;

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	/**
	 * Start angle offset in degrees, kept in the range 0 to 359.
	 */
	private int mProgress;
	private boolean mSpinning;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 4 * getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(width);
		mRimPaint.setColor(getResources().getColor(R.color.progress_wheel_rim));
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(width);
		mBarPaint.setColor(getResources().getColor(R.color.progress_wheel_bar));
	}

	/**
	 * 开始转动
	 */
	public void spin() {
		mSpinning = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke width keeps the stroke inside the view instead of clipped
		// at its edges.
		float half = mBarPaint.getStrokeWidth() / 2;
		mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		// Subtracting 90 starts the arc at 12 o'clock, since angle 0 is at 3 o'clock.
		canvas.drawArc(mBounds, mProgress - 90, ARC_LENGTH, false, mBarPaint);
		if (mSpinning) {
			// Wraps at 360; for example, 350 plus 10 gives 0.
			mProgress = (mProgress + SPIN_STEP) % 360;
			// Schedules another onDraw on the next animation frame.
			postInvalidateOnAnimation();
		}
	}
}
