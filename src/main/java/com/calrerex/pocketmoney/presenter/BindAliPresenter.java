/*
 * Sends an Alipay bind request for an account with a real name and an Alipay account. The reply is
 * parsed only for success or error, and the submitted Alipay account is then set as the result, so
 * the view gets back the value it sent.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 绑定支付宝 (BindAlipay): 支付宝账号和真实姓名; 回调 onSuccess(支付宝账号)
 */
public class BindAliPresenter {
	private final Activity activity;
	private final BaseView view;

	public BindAliPresenter(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void bind(final String account, final String realName, final String aliAccount) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.BindAlipay(account, realName, aliAccount);
			}

			@Override
			protected DataExchange resolve(String xml) {
				DataExchange data = resolver.ResolveBase(xml);
				data.setBackData(aliAccount);
				return data;
			}
		}.execute();
	}
}
