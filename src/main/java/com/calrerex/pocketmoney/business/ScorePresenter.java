/*
 * Loads score filter pages for a type in the background and reports to a BaseView. onStart is
 * called synchronously before the task starts. onSuccess or onError, then onFinish, follow on the
 * UI thread, and all of them are skipped if the activity is finishing.
 */
package com.calrerex.pocketmoney.business;

import android.app.Activity;
import android.os.AsyncTask;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.calrerex.pocketmoney.xml.XMLGenerator;
import com.calrerex.pocketmoney.xml.XMLResolver;

/**
 * 加载积分记录的筛选页(List<EntFunction>: 标题, 筛选条件)
 */
public class ScorePresenter {
	private Activity mActivity;
	private BaseView mView;

	public ScorePresenter(Activity activity, BaseView view) {
		mActivity = activity;
		mView = view;
	}

	public void load(final String type) {
		mView.onStart();
		// Runs on THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the
		// default serial executor.
		new AsyncTask<Void, Void, DataExchange>() {
			@Override
			protected DataExchange doInBackground(Void... params) {
				String response = HttpUtil.request(XMLGenerator.getInstance().GetScoreFilterList(type));
				return XMLResolver.getInstance().ResolveScoreFilterList(response);
			}

			@Override
			protected void onPostExecute(DataExchange result) {
				// This return also skips onFinish, so a view that got onStart receives nothing
				// more once its activity is finishing.
				if (mActivity.isFinishing()) {
					return;
				}
				if (result.isSuccess()) {
					// BaseView is raw, so the back data is passed on unchecked.
					mView.onSuccess(result.getBackData());
				} else {
					mView.onError(result.getErrorInfo());
				}
				mView.onFinish();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
