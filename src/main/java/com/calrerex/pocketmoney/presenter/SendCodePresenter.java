/*
 * Sends a login-unlock request for a phone number through a RequestTask that reports to a
 * BaseView. The reply is parsed only for success or error, and the submitted phone is then set as
 * the result.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 登录解锁 (LoginUnlock): 验证码核对后, 服务端为本设备解锁该手机号的账户; 回调 onSuccess(手机号)
 */
public class SendCodePresenter {
	private final Activity activity;
	private final BaseView view;

	public SendCodePresenter(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void request(final String phone) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.LoginUnlock(phone);
			}

			@Override
			protected DataExchange resolve(String xml) {
				DataExchange data = resolver.ResolveBase(xml);
				data.setBackData(phone);
				return data;
			}
		}.execute();
	}
}
