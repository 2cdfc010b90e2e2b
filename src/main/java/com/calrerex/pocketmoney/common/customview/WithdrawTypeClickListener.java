/*
 * Callback for a chosen withdrawal type, receiving its name resource.
 */
package com.calrerex.pocketmoney.common.customview;

/**
 * 提现方式被点击, 参数为该方式的名称字符串资源
 */
public interface WithdrawTypeClickListener {
	void onWithdrawTypeClick(int typeResId);
}
