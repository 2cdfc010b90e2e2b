package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 发送短信验证码 (SendCaptcha): 验证码由本机生成(TimeButton), 服务端把它发到手机; 成功时回调手机号
 */
public class SmsCodePresenter {

	private final BaseView mView;

	public SmsCodePresenter(Activity activity, BaseView view) {
		mView = view;
	}

	public void send(final String phone, final String code) {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveBase(HttpUtil.request(mXMLGenerator.SendValidateCode(phone, code)));
			}

			@Override
			protected Object result(DataExchange data) {
				return phone;
			}
		}.start();
	}
}
