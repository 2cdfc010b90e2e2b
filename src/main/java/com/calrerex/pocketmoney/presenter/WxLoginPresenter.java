package com.calrerex.pocketmoney.presenter;

import android.app.Activity;

import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 微信登录 (WxLogin): 以微信的 openId/unionId 登录, 没有账户时服务端新建; 成功时回调登录的账户
 */
public class WxLoginPresenter {

	private final BaseCallback<EntAccount> mCallback;

	public WxLoginPresenter(Activity activity, BaseCallback<EntAccount> callback) {
		mCallback = callback;
	}

	public void login(final String openId, final String nickName, final String sex, final String city,
			final String province, final String country, final String headImgUrl, final String unionId) {
		new RequestTask(mCallback) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveUserLogin(HttpUtil.request(mXMLGenerator.WxLogin(openId, nickName, sex,
						city, province, country, headImgUrl, unionId)));
			}

			@Override
			protected Object result(DataExchange data) {
				EntAccount account = (EntAccount) data.getBackData();
				if (account != null) {
					account.setLoginFlag(true);
				}
				return account;
			}
		}.start();
	}
}
