/*
 * Checks whether the device has a connected active network through ConnectivityManager, and shows
 * a toast saying the network is unavailable.
 */
package com.calrerex.pocketmoney.common.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class ToolNetwork {

	private final Context mContext;

	public ToolNetwork(Context context) {
		mContext = context;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 提示网络不可用 **/
	public void validateNetWork() {
		// Only shows the toast; it does not check the connection itself.
		ToolToast.showShort("网络不可用，请检查网络设置");
	}
}
