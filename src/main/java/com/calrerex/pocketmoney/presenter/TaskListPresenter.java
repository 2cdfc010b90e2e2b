/*
 * Requests the newbie task list for one account and passes the parsed result to the BaseView.
 * Unlike the task-center loaders, it has no paging and no extra.
 */
package com.calrerex.pocketmoney.presenter;

import android.content.Context;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 加载新手任务, 回调 onSuccess(List&lt;TaskEntity&gt;)
 */
public class TaskListPresenter {
	private final Context context;
	private final BaseView view;

	public TaskListPresenter(Context context, BaseView view) {
		this.context = context;
		this.view = view;
	}

	public void loadTasks(final String account) {
		new RequestTask(context, view) {
			@Override
			protected String request() {
				return generator.GetNewbieTaskList(account);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveNewbieTaskList(xml);
			}
		}.execute();
	}
}
