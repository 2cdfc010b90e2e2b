/*
 * A working banner pager in this stub, built on a plain ViewPager with exactly one page per data
 * item, so an automatic turn from the last page animates back to the first. The library's banner
 * uses a looping pager that keeps scrolling forward instead.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ConvenientBanner library (com.bigkoo, not served by any registry), written from
 * the app's calls: a small working banner pager. A ViewPager shows one page per data item (each page
 * made by the creator's Holder), a row of indicator dots marks the current page, startTurning moves
 * to the next page at a fixed interval, and a tap on a page reaches the OnItemClickListener.
 */
public class ConvenientBanner<T> extends FrameLayout {

	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CBViewHolderCreator mCreator;
	private List<T> mDatas = new ArrayList<T>();
	private int[] mIndicatorRes;
	private OnItemClickListener mListener;
	private long mInterval;
	private boolean mTurning;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			int count = mDatas.size();
			if (mTurning && count > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
			}
			if (mTurning) {
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = lp.leftMargin = lp.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(mIndicator, lp);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		mCreator = holderCreator;
		mDatas = datas;
		mPager.setAdapter(new BannerAdapter());
		notifyDataSetChanged();
		return this;
	}

	/** [0] 未选中的点, [1] 选中的点 */
	public ConvenientBanner<T> setPageIndicator(int[] indicatorRes) {
		mIndicatorRes = indicatorRes;
		updateIndicator();
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | (align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
				: align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
		mIndicator.setLayoutParams(lp);
		return this;
	}

	public ConvenientBanner<T> startTurning(long interval) {
		stopTurning();
		mInterval = interval;
		mTurning = true;
		mHandler.postDelayed(mTurn, interval);
		return this;
	}

	public void stopTurning() {
		mTurning = false;
		mHandler.removeCallbacks(mTurn);
	}

	public boolean isTurning() {
		return mTurning;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
		return this;
	}

	public int getCurrentItem() {
		return mPager.getCurrentItem();
	}

	public void notifyDataSetChanged() {
		if (mPager.getAdapter() != null) {
			mPager.getAdapter().notifyDataSetChanged();
		}
		mIndicator.removeAllViews();
		if (mIndicatorRes != null && mDatas.size() > 1) {
			for (int i = 0; i < mDatas.size(); i++) {
				ImageView dot = new ImageView(getContext());
				dot.setPadding(4, 0, 4, 0);
				mIndicator.addView(dot);
			}
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (mIndicatorRes == null) {
			return;
		}
		if (mIndicator.getChildCount() != (mDatas.size() > 1 ? mDatas.size() : 0)) {
			notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i)).setImageResource(
					mIndicatorRes[i == mPager.getCurrentItem() ? 1 : 0]);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Object instantiateItem(ViewGroup container, final int position) {
			Holder<T> holder = (Holder<T>) mCreator.createHolder();
			View view = holder.createView(getContext());
			holder.UpdateUI(getContext(), position, mDatas.get(position));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
