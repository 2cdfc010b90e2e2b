package com.calrerex.pocketmoney.request;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.presenter.RequestTask;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 推荐下载的应用 (GetApplication 第一页); 成功时回调 List&lt;EntTask&gt;
 */
public class TaskRequest {

	private static final int PAGE_SIZE = 10;
	private final BaseView mView;

	public TaskRequest(Activity activity, BaseView view) {
		mView = view;
	}

	public void loadTasks() {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveRecommendTaskList(HttpUtil.request(mXMLGenerator.GetApplication(1, PAGE_SIZE)));
			}
		}.start();
	}
}
