/*
 * Each instance reports to either a BaseView or a BaseCallback, chosen by the constructor; the
 * other one is null, and every hook checks view first. request() and resolve() both run on the
 * background thread, while onStart, then onFinish, then the success or error hook run on the main
 * thread. An AsyncTask can be executed only once, so every call site builds a new anonymous
 * subclass.
 */
package com.calrerex.pocketmoney.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.calrerex.pocketmoney.xml.XMLGenerator;
import com.calrerex.pocketmoney.xml.XMLResolver;

/**
 * 加载器和presenter的一次请求: 后台线程里 HttpUtil 发送 request() 生成的xml, 用 resolve() 解析,
 * 回到主线程后通知 BaseView 或 BaseCallback(带上 extras)
 */
public abstract class RequestTask extends AsyncTask<Void, Void, DataExchange> {

	protected final XMLGenerator generator = XMLGenerator.getInstance();
	protected final XMLResolver resolver = XMLResolver.getInstance();
	private final Context context;
	private final BaseView view;
	private final BaseCallback callback;
	private final Object[] extras;

	public RequestTask(Context context, BaseView view) {
		this.context = context;
		this.view = view;
		this.callback = null;
		// Tasks built for a view carry no extras.
		this.extras = new Object[0];
	}

	public RequestTask(Context context, BaseCallback callback, Object... extras) {
		this.context = context;
		this.view = null;
		this.callback = callback;
		this.extras = extras;
	}

	/** 请求的xml */
	protected abstract String request();

	/** 解析返回的xml */
	protected abstract DataExchange resolve(String xml);

	@Override
	protected void onPreExecute() {
		if (view != null) {
			view.onStart();
		} else {
			callback.onStart();
		}
	}

	@Override
	protected DataExchange doInBackground(Void... params) {
		// request() also builds its xml on the background thread; resolve must return a non-null
		// DataExchange, because onPostExecute reads it without a check.
		return resolve(HttpUtil.request(request()));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(DataExchange dataExchange) {
		if (view != null) {
			// onFinish always comes before the result hook, so loading state ends before success
			// or error handling runs.
			view.onFinish();
		} else {
			callback.onFinish();
		}
		if (dataExchange.isSuccess()) {
			if (view != null) {
				view.onSuccess(dataExchange.getBackData());
			} else {
				// extras are passed through exactly as given, for example BannerLoader's type or
				// the loaders' firstRefresh flag.
				callback.onSuccess(dataExchange.getBackData(), extras);
			}
		} else {
			String msg = dataExchange.getErrorInfo();
			// A null or empty error text falls back to the generic request-failure string, so the
			// error hook always gets a message.
			if (TextUtils.isEmpty(msg)) {
				msg = context.getString(R.string.com_request_fail);
			}
			if (view != null) {
				view.onError(msg);
			} else {
				callback.onError(msg, extras);
			}
		}
	}
}
