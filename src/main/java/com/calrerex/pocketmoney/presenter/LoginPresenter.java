/*
 * Logs in with a username and password through a RequestTask, and hands the parsed EntAccount to
 * the callback with the entered password copied onto it.
 */
package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 账号密码登录 (UserLogin), 回调 onSuccess(登录的账户, 带上密码)
 */
public class LoginPresenter {
	private final Activity activity;
	private final BaseCallback<EntAccount> callback;

	public LoginPresenter(Activity activity, BaseCallback<EntAccount> callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void login(final String username, final String password) {
		new RequestTask(activity, callback) {
			@Override
			protected String request() {
				return generator.UserLogin(username, password);
			}

			@Override
			protected DataExchange resolve(String xml) {
				DataExchange data = resolver.ResolveUserLogin(xml);
				// The password is copied onto the account only when the resolver produced one; a
				// null result is passed on unchanged.
				if (data.getBackData() != null) {
					((EntAccount) data.getBackData()).setPassword(password);
				}
				return data;
			}
		}.execute();
	}
}
