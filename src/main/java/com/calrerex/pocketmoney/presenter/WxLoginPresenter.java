package com.calrerex.pocketmoney.presenter;

import android.app.Activity;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 微信登录 (WxLogin): 以微信的 openId/unionId 登录, 没有账户时服务端新建; 回调 onSuccess(登录的账户)
 */
public class WxLoginPresenter {
	private final Activity activity;
	private final BaseCallback<EntAccount> callback;

	public WxLoginPresenter(Activity activity, BaseCallback<EntAccount> callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void login(final String openId, final String nickName, final String sex, final String city,
			final String province, final String country, final String headImgUrl, final String unionId) {
		new RequestTask(activity, callback) {
			@Override
			protected String request() {
				return generator.WxLogin(openId, nickName, sex, city, province, country, headImgUrl, unionId);
			}

			@Override
			protected DataExchange resolve(String xml) {
				DataExchange data = resolver.ResolveUserLogin(xml);
				if (data.getBackData() != null) {
					((EntAccount) data.getBackData()).setLoginFlag(true);
				}
				return data;
			}
		}.execute();
	}
}
