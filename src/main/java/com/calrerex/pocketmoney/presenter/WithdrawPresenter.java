/*
 * Submits a withdrawal for a user with an amount and a pay form. Only success or error is read
 * from the reply; the amount sent is then set as the result, so for example sending "10" gives
 * onSuccess the same string "10".
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 提现 (WithdrawByUser): 金额为整元, payForm 3 = 微信, 1 = 支付宝; 回调 onSuccess(金额)
 */
public class WithdrawPresenter {
	private final Activity activity;
	private final BaseView view;

	public WithdrawPresenter(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void withdraw(final String userId, final String amount, final String payForm) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.WithdrawByUser(userId, amount, payForm);
			}

			@Override
			protected DataExchange resolve(String xml) {
				DataExchange data = resolver.ResolveBase(xml);
				data.setBackData(amount);
				return data;
			}
		}.execute();
	}
}
