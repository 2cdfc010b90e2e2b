/*
 * Static helpers for logging out: reset deletes the saved last-login account and the login
 * account, password and flag keys from preferences, and toLogin opens the login screen.
 */
package com.calrerex.pocketmoney.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrerex.pocketmoney.activity.ActLogin;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.helper.PreferencesHelper;

/**
 * 登录状态的跳转: 去登录页; 注销时清除保存的登录信息
 */
public class Navigator {

	/** 清除保存的登录账户, 下次启动时需重新登录 **/
	public static void reset(Context context) {
		ToolPreferences.remove(context, PreferencesHelper.getLastLoginAccount());
		ToolPreferences.remove(context, "PREF_LOGIN_ACCOUNT");
		ToolPreferences.remove(context, "PREF_LOGIN_PASSWORD");
		ToolPreferences.remove(context, "PREF_LOGIN_FLAG");
	}

	/** 打开登录页, 并关闭当前页 **/
	public static void toLogin(Context context) {
		Intent intent = new Intent(context, ActLogin.class);
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. An Activity
		// caller is finished after the start, so going back does not return to it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
