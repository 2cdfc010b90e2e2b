package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 账号密码登录 (UserLogin), 成功时回调登录的账户(带上密码)
 */
public class LoginPresenter {

	private final BaseCallback<EntAccount> mCallback;

	public LoginPresenter(Activity activity, BaseCallback<EntAccount> callback) {
		mCallback = callback;
	}

	public void login(final String username, final String password) {
		new RequestTask(mCallback) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveUserLogin(HttpUtil.request(mXMLGenerator.UserLogin(username, password)));
			}

			@Override
			protected Object result(DataExchange data) {
				EntAccount account = (EntAccount) data.getBackData();
				if (account != null) {
					account.setPassword(password);
				}
				return account;
			}
		}.start();
	}
}
