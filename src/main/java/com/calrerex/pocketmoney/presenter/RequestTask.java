package com.calrerex.pocketmoney.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrerex.pocketmoney.MApplication;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.base.BaseCallback;
import com.calrerex.pocketmoney.base.BaseView;
import com.calrerex.pocketmoney.xml.DataExchange;
import com.calrerex.pocketmoney.xml.XMLGenerator;
import com.calrerex.pocketmoney.xml.XMLResolver;

/**
 * 一次请求: 在后台线程发送请求XML并解析返回, 在主线程把结果交给界面的回调
 * (BaseView 或 BaseCallback, 二者之一). 先 onFinish, 再 onSuccess 或 onError.
 */
public abstract class RequestTask extends AsyncTask<Void, Void, DataExchange> {

	protected final XMLGenerator mXMLGenerator = XMLGenerator.getInstance();
	protected final XMLResolver mXMLResolver = XMLResolver.getInstance();
	private final BaseView mView;
	private final BaseCallback mCallback;
	private final Object[] mExtras;

	public RequestTask(BaseView view) {
		mView = view;
		mCallback = null;
		mExtras = new Object[0];
	}

	public RequestTask(BaseCallback callback, Object... extras) {
		mView = null;
		mCallback = callback;
		mExtras = extras;
	}

	/** 后台线程: 用 HttpUtil 发送请求并解析 **/
	protected abstract DataExchange request();

	/** 成功时交给界面的数据, 默认为解析出的数据 **/
	protected Object result(DataExchange data) {
		return data.getBackData();
	}

	public void start() {
		execute();
	}

	@Override
	protected void onPreExecute() {
		if (mView != null) {
			mView.onStart();
		} else {
			mCallback.onStart();
		}
	}

	@Override
	protected DataExchange doInBackground(Void... params) {
		return request();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(DataExchange data) {
		String error = null;
		if (!data.isSuccess()) {
			error = TextUtils.isEmpty(data.getErrorInfo())
					? MApplication.gainContext().getString(R.string.request_failed) : data.getErrorInfo();
		}
		if (mView != null) {
			mView.onFinish();
			if (error == null) {
				mView.onSuccess(result(data));
			} else {
				mView.onError(error);
			}
		} else {
			mCallback.onFinish();
			if (error == null) {
				mCallback.onSuccess(result(data), mExtras);
			} else {
				mCallback.onError(error, mExtras);
			}
		}
	}
}
