/*
 * onTouchEvent tracks where a pull began and how far it has gone, switches the header text between
 * "pull" and "release", and starts the pull-down task when the finger is released past the
 * threshold. The internal scroll listener starts the pull-up task. Both paths go through runTask,
 * whose mUpdating flag turns away any second task until onPostExecute clears it.
 * startUpdateImmediate instead records a deferred run in mPendingUpdate. A caller's scroll
 * listener is stored rather than installed, and it receives each scroll event after the internal
 * handling. Subclasses decide whether pull-up is used by overriding isPullUpEnabled.
 */
package com.calrerex.pocketmoney.common.view.refresh;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;

/**
 * 可下拉刷新的列表: 在顶部下拉超过一定距离后松开, 执行 OnUpdateTask;
 * 开启上拉加载时 (isPullUpEnabled), 滚动到最后一项后执行 OnPullUpUpdateTask.
 * 任务的 onUpdateStart 和 updateUI 在主线程执行, updateBackground 在后台线程执行;
 * 同一时间只执行一个任务.
 * 列表的第一行是显示刷新状态的头部.
 */
public class RefreshableListView extends ListView {
	/** 触发刷新的下拉距离(dp) */
	private static final int PULL_DISTANCE_DP = 60;

	public interface OnUpdateTask {
		/** 主线程, 后台任务之前 */
		void onUpdateStart();

		/** 后台线程 */
		void updateBackground();

		/** 主线程, 后台任务之后 */
		void updateUI();
	}

	public interface OnPullUpUpdateTask extends OnUpdateTask {
	}

	private OnUpdateTask mOnUpdateTask;
	private OnPullUpUpdateTask mOnPullUpUpdateTask;
	private OnScrollListener mOnScrollListener;
	private TextView mTvHeader;
	/**
	 * Pull threshold in pixels; 60dp at density 3.0 is 180 px, and the header padding is a quarter
	 * of that, 45 px.
	 */
	private final int mPullDistance;
	/** 下拉开始时的 y, -1 表示没有在下拉 */
	private float mDownY = -1;
	/** 按下时的 y, 用来判断手指是否向上滑动 */
	private float mTouchY;
	/**
	 * True when the latest move event is above the touch-down point; it gates the pull-up load.
	 */
	private boolean mMovedUp;
	/**
	 * Set by runTask and cleared in onPostExecute, after updateUI.
	 */
	private boolean mUpdating;
	/** 执行中又要求立即刷新时, 结束后再刷新一次 */
	private boolean mPendingUpdate;

	public RefreshableListView(Context context) {
		this(context, null);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mTvHeader = new TextView(context);
		mTvHeader.setGravity(Gravity.CENTER);
		int padding = mPullDistance / 4;
		mTvHeader.setPadding(0, padding, 0, padding);
		mTvHeader.setVisibility(View.GONE);
		header.addView(mTvHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so it takes position 0 and is counted by
		// getHeaderViewsCount.
		addHeaderView(header, null, false);
		// super is called directly because this class overrides setOnScrollListener to only store
		// the listener; this internal one must reach ListView itself.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 手指向上滑到最后一项停下时加载下一页
				if (scrollState == SCROLL_STATE_IDLE && mMovedUp && isPullUpEnabled() && mOnPullUpUpdateTask != null
						&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
						&& getLastVisiblePosition() == getCount() - 1) {
					// Requires an upward gesture, an enabled subclass, a task, at least one row
					// besides headers and footers, and the last row visible. With only the header
					// row, getCount() is 1, so nothing loads.
					runTask(mOnPullUpUpdateTask, false);
				}
				// The caller's listener is notified after the internal check.
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 是否在滚动到底部时执行上拉任务
	 */
	protected boolean isPullUpEnabled() {
		return false;
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		mOnUpdateTask = task;
	}

	public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
		mOnPullUpUpdateTask = task;
	}

	/**
	 * Stores the listener instead of installing it, so the internal listener from the constructor
	 * stays in place and forwards each event here.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * 立即执行下拉刷新任务; 正在执行任务时, 等它结束后执行
	 */
	public void startUpdateImmediate() {
		// Deferred: onPostExecute reruns the pull-down task after the current task ends. Several
		// calls made in the meantime collapse into one rerun.
		if (mUpdating) {
			mPendingUpdate = true;
			return;
		}
		if (mOnUpdateTask != null) {
			runTask(mOnUpdateTask, true);
		}
	}

	/**
	 * At the top when position 0 is first visible and its top is not above the list padding; a
	 * list with no children also counts.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only from the top; -1 marks that no pull is under way.
				mDownY = isAtTop() ? ev.getY() : -1;
				mTouchY = ev.getY();
				mMovedUp = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mMovedUp = ev.getY() < mTouchY;
				// A gesture that began partway down the list starts measuring its pull once the
				// list reaches the top.
				if (mDownY < 0 && isAtTop()) {
					mDownY = ev.getY();
				}
				// Header feedback is skipped while a task runs, so the loading text stays on
				// screen.
				if (mDownY >= 0 && !mUpdating && mOnUpdateTask != null) {
					float distance = ev.getY() - mDownY;
					if (distance > 0) {
						// With a 180 px threshold, a 100 px pull shows the pull text and a 200 px
						// pull shows the release text.
						showHeader(distance >= mPullDistance ? R.string.refresh_release : R.string.refresh_pull_down);
					} else {
						mTvHeader.setVisibility(View.GONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Computed before mDownY is reset. A cancel past the threshold triggers the
				// refresh just as a release does.
				boolean pulled = mDownY >= 0 && ev.getY() - mDownY >= mPullDistance;
				mDownY = -1;
				if (pulled && !mUpdating && mOnUpdateTask != null) {
					runTask(mOnUpdateTask, true);
				} else if (!mUpdating) {
					mTvHeader.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		// Every event still reaches ListView, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	private void showHeader(int resId) {
		mTvHeader.setText(resId);
		mTvHeader.setVisibility(View.VISIBLE);
	}

	private void runTask(final OnUpdateTask task, final boolean pullDown) {
		// A second task is dropped while one runs; only startUpdateImmediate defers one instead.
		if (mUpdating) {
			return;
		}
		mUpdating = true;
		if (pullDown) {
			// Only pull-down tasks show the loading text; pull-up loads leave the header as it is.
			showHeader(R.string.refresh_loading);
		}
		task.onUpdateStart();
		// Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
		// does not queue behind other AsyncTasks.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				task.updateBackground();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mTvHeader.setVisibility(View.GONE);
				task.updateUI();
				// The flag clears only after updateUI, so a startUpdateImmediate call made inside
				// updateUI is deferred and runs right after.
				mUpdating = false;
				if (mPendingUpdate) {
					mPendingUpdate = false;
					startUpdateImmediate();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
