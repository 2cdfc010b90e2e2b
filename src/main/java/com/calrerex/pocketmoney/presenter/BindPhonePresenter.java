/*
 * Binds a phone and a password to an account through a RequestTask with a BaseCallback. After
 * parsing, the phone is set as the result, and the password goes in as the callback extra, so both
 * onSuccess and onError receive it.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 绑定手机号并设置密码 (BindPhone); 回调 onSuccess(新手机号, 密码)
 */
public class BindPhonePresenter {
	private final Activity activity;
	private final BaseCallback callback;

	public BindPhonePresenter(Activity activity, BaseCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void bind(final String account, final String phone, final String password) {
		new RequestTask(activity, callback, password) {
			@Override
			protected String request() {
				return generator.BindPhone(account, phone, password);
			}

			@Override
			protected DataExchange resolve(String xml) {
				DataExchange data = resolver.ResolveBase(xml);
				// The result is the phone that was submitted, not a value read from the reply.
				data.setBackData(phone);
				return data;
			}
		}.execute();
	}
}
