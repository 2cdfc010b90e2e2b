/*
 * Takes on a task for a user by building the start request from the task ID and user ID, then
 * passes the resolver's result to the view.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 接任务, 回调 onSuccess(任务记录的GUID)
 */
public class TaskStartPresenter {
	private final Activity activity;
	private final BaseView view;

	public TaskStartPresenter(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * The task ID comes first and the user ID second, the same order the generator takes them in.
	 */
	public void startTask(final String taskId, final String userId) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.StartStepTask(taskId, userId);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveStartTask(xml);
			}
		}.execute();
	}
}
