/*
 * Asks the server to text a verification code, sending both the phone number and the code made on
 * the device. The reply is checked only for success or error, and the phone is returned to the
 * view as the result.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 发送短信验证码 (SendCaptcha): 验证码由本机生成(TimeButton), 服务端把它发到手机; 回调 onSuccess(手机号)
 */
public class SmsCodePresenter {
	private final Activity activity;
	private final BaseView view;

	public SmsCodePresenter(Activity activity, BaseView view) {
		this.activity = activity;
		this.view = view;
	}

	public void send(final String phone, final String code) {
		new RequestTask(activity, view) {
			@Override
			protected String request() {
				return generator.SendValidateCode(phone, code);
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
