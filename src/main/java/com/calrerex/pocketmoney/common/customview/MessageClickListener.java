/*
 * Callback for a tapped message, receiving that message's link.
 */
package com.calrerex.pocketmoney.common.customview;

/**
 * ScrollMessageView 中消息的点击回调, 参数为消息的链接
 */
public interface MessageClickListener {
	void onMessageClick(String url);
}
