/*
 * Supplies a fixed preference key; getLastLoginAccount returns the key's name, not the account
 * stored under it.
 */
package com.calrerex.pocketmoney.helper;

/**
 * 偏好设置里的键
 */
public class PreferencesHelper {

	/** 上次登录的账户（XML）保存在这个键下 **/
	public static String getLastLoginAccount() {
		return "last_login_account";
	}
}
