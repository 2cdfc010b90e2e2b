/*
 * A RelativeLayout that stacks a ViewPager of images under a row of dot views.
 * setupLayoutByDrawable fills mViewList with one ImageView per resource, and show then builds one
 * dot per page, attaches a PagerAdapter over the list and selects page 0. Pages set after show are
 * not displayed until show runs again. refreshIndicator, called from show and from the pager's
 * page-selected callback, recolors the dots and reports the position to the change listener.
 */
package com.calrerex.pocketmoney.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrerex.pocketmoney.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: 可左右滑动的图片, 底部是表示当前页的圆点
 */
public class ImageIndicatorView extends RelativeLayout {
	/** 圆点在右下角 */
	public static final int INDICATE_STYLE_CORNER = 0;
	/** 引导页样式: 圆点在底部居中 */
	public static final int INDICATE_STYLE_GUIDE = 1;

	/**
	 * Called with the clicked ImageView and its zero-based index.
	 */
	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	public interface OnItemChangeListener {
		/**
		 * Receives the selected index and the page count, for example 2 and 5 on the third of five
		 * pages.
		 */
		void onPosition(int position, int totalCount);
	}

	private ViewPager mViewPager;
	private LinearLayout mIndicateLayout;
	private final List<View> mViewList = new ArrayList<View>();
	private OnItemClickListener mOnItemClickListener;
	private OnItemChangeListener mOnItemChangeListener;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		// The pager gets a resource id; view state saving and restoring is keyed by view id.
		mViewPager.setId(R.id.image_indicator_pager);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicateLayout = new LinearLayout(context);
		mIndicateLayout.setOrientation(LinearLayout.HORIZONTAL);
		int margin = dip(16);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dot row sits at the bottom with 16 dip on every side; setIndicateStyle sets its
		// horizontal place.
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.setMargins(margin, margin, margin, margin);
		addView(mIndicateLayout, lp);
		// Needs mIndicateLayout already added with RelativeLayout params, since setIndicateStyle
		// reads and casts them.
		setIndicateStyle(INDICATE_STYLE_CORNER);

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}
		});
	}

	private int dip(int dp) {
		// Truncates instead of rounding: 8 dp at density 1.33 gives 10, not 11.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * 用图片资源建立各页
	 */
	public void setupLayoutByDrawable(Integer[] resArray) {
		// Clearing first means each call replaces the pages rather than appending to them.
		mViewList.clear();
		for (int i = 0; i < resArray.length; i++) {
			// Copied into a final local so each click listener reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(resArray[i]);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.OnItemClick(v, position);
					}
				}
			});
			mViewList.add(imageView);
		}
	}

	/**
	 * 圆点的位置: INDICATE_STYLE_CORNER 或 INDICATE_STYLE_GUIDE
	 */
	public void setIndicateStyle(int style) {
		LayoutParams lp = (LayoutParams) mIndicateLayout.getLayoutParams();
		if (style == INDICATE_STYLE_GUIDE) {
			// Passing 0 removes the other rule, so switching styles never leaves both alignments
			// set.
			lp.addRule(ALIGN_PARENT_RIGHT, 0);
			lp.addRule(CENTER_HORIZONTAL);
		} else {
			lp.addRule(CENTER_HORIZONTAL, 0);
			lp.addRule(ALIGN_PARENT_RIGHT);
		}
		mIndicateLayout.setLayoutParams(lp);
	}

	/**
	 * 显示各页, 从第一页开始
	 */
	public void show() {
		// The dots are rebuilt each time, so their count matches mViewList at the time of the
		// call.
		mIndicateLayout.removeAllViews();
		int size = dip(8);
		for (int i = 0; i < mViewList.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Half the dot size on each side leaves one full dot width, 8 dip, between neighbours.
			lp.setMargins(size / 2, 0, size / 2, 0);
			mIndicateLayout.addView(dot, lp);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pages are the views themselves, so the key returned by instantiateItem is
				// the view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViewList.get(position);
				// A page view can have only one parent; destroyItem removes it before it is added
				// again.
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setCurrentItem(0);
		// Dots and the listener are updated directly instead of relying on the page-change
		// callback for the first page.
		refreshIndicator(0);
	}

	private void refreshIndicator(int position) {
		for (int i = 0; i < mIndicateLayout.getChildCount(); i++) {
			// A new oval drawable for each dot; the selected dot gets indicator_selected and the
			// rest get indicator_normal.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(getResources().getColor(i == position
					? R.color.indicator_selected : R.color.indicator_normal));
			mIndicateLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
		if (mOnItemChangeListener != null) {
			// This also runs from show, so the listener hears position 0 when the pages first
			// appear.
			mOnItemChangeListener.onPosition(position, mViewList.size());
		}
	}

	/**
	 * 隐藏圆点
	 */
	public void gone() {
		mIndicateLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示圆点
	 */
	public void visible() {
		mIndicateLayout.setVisibility(View.VISIBLE);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}
}
