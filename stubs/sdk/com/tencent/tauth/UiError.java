/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no public registry serves.
 * Only the members the app calls; written from its callers.
 */
package com.tencent.tauth;

/** 分享/授权失败的原因 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
