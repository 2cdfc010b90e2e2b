package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 绑定支付宝 (BindAlipay): 支付宝账号和真实姓名; 成功时回调支付宝账号
 */
public class BindAliPresenter {

	private final BaseView mView;

	public BindAliPresenter(Activity activity, BaseView view) {
		mView = view;
	}

	public void bind(final String account, final String realName, final String aliAccount) {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveBase(HttpUtil.request(mXMLGenerator.BindAlipay(account, realName, aliAccount)));
			}

			@Override
			protected Object result(DataExchange data) {
				return aliAccount;
			}
		}.start();
	}
}
