/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no public registry serves.
 * Only the members the app calls; written from its callers.
 */
package com.tencent.tauth;

/** 分享/授权结果回调 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
