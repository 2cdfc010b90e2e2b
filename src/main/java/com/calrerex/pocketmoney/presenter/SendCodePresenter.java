package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 登录解锁 (LoginUnlock): 验证码核对后, 服务端为本设备解锁该手机号的账户; 成功时回调手机号
 */
public class SendCodePresenter {

	private final BaseView mView;

	public SendCodePresenter(Activity activity, BaseView view) {
		mView = view;
	}

	public void request(final String phone) {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveBase(HttpUtil.request(mXMLGenerator.LoginUnlock(phone)));
			}

			@Override
			protected Object result(DataExchange data) {
				return phone;
			}
		}.start();
	}
}
