/*
 * Submits one finished step, identified by user, step code and task ID. The reply goes through
 * ResolveBase only, so the view learns just success or failure plus whatever result that resolver
 * sets.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 提交做完的任务步骤, 服务端记上这一步的奖励
 */
public class TaskStepSubmitter {
	private final Activity activity;
	private final BaseView view;

	public TaskStepSubmitter(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void submitStep(final String userId, final String stepCode, final String taskId) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.SubmitTaskStep(userId, stepCode, taskId);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveBase(xml);
			}
		}.execute();
	}
}
