package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 提现 (WithdrawByUser): 金额为整元, payForm 3 = 微信, 1 = 支付宝; 成功时回调金额
 */
public class WithdrawPresenter {

	private final BaseView mView;

	public WithdrawPresenter(Activity activity, BaseView view) {
		mView = view;
	}

	public void withdraw(final String userId, final String amount, final String payForm) {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveBase(HttpUtil.request(mXMLGenerator.WithdrawByUser(userId, amount, payForm)));
			}

			@Override
			protected Object result(DataExchange data) {
				return amount;
			}
		}.start();
	}
}
