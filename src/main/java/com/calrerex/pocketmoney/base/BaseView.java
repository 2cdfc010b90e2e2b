/*
 * Screen-side result callback with start, success with data, error message and finish, all without
 * extras.
 */
package com.calrerex.pocketmoney.base;

/**
 * 界面对请求结果的回调
 */
public interface BaseView<T> {

	void onStart();

	void onSuccess(T data);

	void onError(String message);

	void onFinish();
}
