package com.calrerex.pocketmoney.request;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.presenter.RequestTask;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 提现记录 (GetWithdrawList); 成功时回调 List&lt;WithdrawRecord&gt;
 */
public class RecordRequest {

	private final BaseView mView;

	public RecordRequest(Activity activity, BaseView view) {
		mView = view;
	}

	public void loadRecords(final String userId) {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveWithdrawRecordList(HttpUtil.request(mXMLGenerator.GetWithdrawList(userId)));
			}
		}.start();
	}
}
