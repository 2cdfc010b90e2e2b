/*
 * Fetches one task's step detail for a user ID and a task GUID through a RequestTask, and passes
 * the resolver's parsed object to the BaseView unchanged.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 加载任务详情(步骤, 截图), 回调 onSuccess(EntTask)
 */
public class TaskDetailLoader {
	private final Activity activity;
	private final BaseView view;

	public TaskDetailLoader(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * The user ID comes first and the task GUID second, the same order the generator takes them
	 * in.
	 */
	public void load(final String userId, final String guid) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.GetTaskStepDetail(userId, guid);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveTaskStepDetail(xml);
			}
		}.execute();
	}
}
