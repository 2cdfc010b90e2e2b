/*
 * Loads the banner list for one position type through a RequestTask. type is passed as the extra,
 * so both onSuccess and onError learn which position the result belongs to.
 */
package com.calrerex.pocketmoney.presenter;

import android.content.Context;

import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.xml.DataExchange;

import java.util.List;

/**
 * 加载某个位置的广告条, 回调 onSuccess(List&lt;BannerEntity&gt;, type)
 */
public class BannerLoader {
	private final Context context;
	private final BaseCallback<List> callback;

	public BannerLoader(Context context, BaseCallback<List> callback) {
		this.context = context;
		this.callback = callback;
	}

	public void load(final int type) {
		// The same type value is used both to build the request and as the callback extra.
		new RequestTask(context, callback, type) {
			@Override
			protected String request() {
				return generator.GetBannerList(type);
			}

			@Override
			protected DataExchange resolve(String xml) {
				return resolver.ResolveBannerList(xml);
			}
		}.execute();
	}
}
