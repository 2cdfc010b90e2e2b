package com.calrerex.pocketmoney.request;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.presenter.RequestTask;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 提现记录 (GetWithdrawList); 回调 onSuccess(List&lt;WithdrawRecord&gt;)
 */
public class RecordRequest {
	private final Activity activity;
	private final BaseView view;

	public RecordRequest(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void loadRecords(final String userId) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.GetWithdrawList(userId);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveWithdrawRecordList(xml);
			}
		}.execute();
	}
}
