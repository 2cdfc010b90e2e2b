package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 绑定手机号并设置密码 (BindPhone); 成功时回调新手机号, extras[0] 为密码
 */
public class BindPhonePresenter {

	private final BaseCallback mCallback;

	public BindPhonePresenter(Activity activity, BaseCallback callback) {
		mCallback = callback;
	}

	public void bind(final String account, final String phone, final String password) {
		new RequestTask(mCallback, password) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveBase(HttpUtil.request(mXMLGenerator.BindPhone(account, phone, password)));
			}

			@Override
			protected Object result(DataExchange data) {
				return phone;
			}
		}.start();
	}
}
