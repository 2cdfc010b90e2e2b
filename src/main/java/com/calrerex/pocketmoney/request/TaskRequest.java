package com.calrerex.pocketmoney.request;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.presenter.RequestTask;
import com.calrerex.pocketmoney.util.PageUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 推荐下载的应用 (GetApplication 第一页); 回调 onSuccess(List&lt;EntTask&gt;)
 */
public class TaskRequest {
	private final Activity activity;
	private final BaseView view;

	public TaskRequest(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void loadTasks() {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.GetApplication(1, PageUtil.DEFAULT_PAGE_SIZE);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveRecommendTaskList(xml);
			}
		}.execute();
	}
}
