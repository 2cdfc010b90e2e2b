/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no public registry serves.
 * It does not talk to QQ's servers: shareToQQ hands the link to the installed QQ app through a
 * plain ACTION_SEND intent and reports the outcome to the listener (not installed -> onError,
 * back from QQ -> onComplete / onCancel through onActivityResult).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int REQUEST_QQ_SHARE = 10103;

	private final String mAppId;
	private final Context mContext;
	private IUiListener mListener;

	private Tencent(String appId, Context context) {
		mAppId = appId;
		mContext = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * params: title, summary, targetUrl, imageUrl, appName; cflag 1 = 分享到QQ空间
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
		intent.putExtra("appId", mAppId);
		intent.putExtra("cflag", params.getInt("cflag", 0));
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			if (listener != null) {
				listener.onError(new UiError(-6, "未安装QQ", null));
			}
			return;
		}
		mListener = listener;
		activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_QQ_SHARE || mListener == null) {
			return;
		}
		IUiListener listener = mListener;
		mListener = null;
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data);
		} else {
			listener.onCancel();
		}
	}
}
