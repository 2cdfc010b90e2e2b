/*
 * Shows short toasts through the context from MApplication.gainContext, so callers need no Context
 * of their own.
 */
package com.calrerex.pocketmoney.common.tool;

import android.widget.Toast;

import com.calrerex.pocketmoney.MApplication;

/**
 * Toast工具
 */
public class ToolToast {

	public static void showShort(CharSequence text) {
		Toast.makeText(MApplication.gainContext(), text, Toast.LENGTH_SHORT).show();
	}
}
