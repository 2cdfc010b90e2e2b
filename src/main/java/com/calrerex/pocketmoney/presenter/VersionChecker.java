/*
 * Requests the current version info with no arguments, resolves the reply, and reports to the
 * BaseView through RequestTask's start, finish and success or error hooks.
 */
package com.calrerex.pocketmoney.presenter;

import android.content.Context;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;

/**
 * 检查新版本 (GetAppVersion); 回调 onSuccess(EntUpdate)
 */
public class VersionChecker {
	private final Context context;
	private final BaseView view;

	public VersionChecker(Context context, BaseView view) {
		this.context = context;
		this.view = view;
	}

	public void check() {
		new RequestTask(context, view) {
			@Override
			protected String request() {
				return generator.GetVersion();
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveGetVersion(xml);
			}
		}.execute();
	}
}
