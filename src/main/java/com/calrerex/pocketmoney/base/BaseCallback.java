/*
 * Result callback with required success and error methods that carry extras, plus optional no-op
 * start and finish hooks.
 */
package com.calrerex.pocketmoney.base;

/**
 * 加载器对请求结果的回调，extras 带上请求时的附加参数（如页码）
 */
public interface BaseCallback<T> {

	default void onStart() {
	}

	void onSuccess(T data, Object... extras);

	void onError(String message, Object... extras);

	default void onFinish() {
	}
}
