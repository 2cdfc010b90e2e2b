/*
 * Fetches one page of the task-center list, ten items per page, by running a RequestTask that
 * builds the request from the phone and page index and then parses the reply. The firstRefresh
 * flag is passed as the extra and reaches the callback together with the result or the error.
 */
package com.calrerex.pocketmoney.loader;

import android.content.Context;

import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.presenter.RequestTask;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 任务中心的任务列表, 一页一页加载, 回调 onSuccess(List&lt;EntTask&gt;, firstRefresh)
 */
public class TaskListLoader {
	public static final int PAGE_SIZE = 10;

	private final Context context;
	private final BaseCallback callback;

	public TaskListLoader(Context context, BaseCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * pageIndex is sent to the server unchanged, so the caller decides where counting starts.
	 */
	public void load(final String phone, final int pageIndex, boolean firstRefresh) {
		new RequestTask(context, callback, firstRefresh) {
			@Override
			protected String request() {
				return generator.GetTaskCenterList(phone, pageIndex, PAGE_SIZE);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveTaskCenterList(xml);
			}
		}.execute();
	}
}
