package com.calrerex.pocketmoney.presenter;

import android.content.Context;

import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 检查新版本 (GetAppVersion); 成功时回调 EntUpdate
 */
public class VersionChecker {

	private final BaseView mView;

	public VersionChecker(Context context, BaseView view) {
		mView = view;
	}

	public void check() {
		new RequestTask(mView) {
			@Override
			protected DataExchange request() {
				return mXMLResolver.ResolveGetVersion(HttpUtil.request(mXMLGenerator.GetVersion()));
			}
		}.start();
	}
}
