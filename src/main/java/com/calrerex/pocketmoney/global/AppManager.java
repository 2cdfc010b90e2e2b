/*
 * Static holder of app-wide state shared across screens. The account, the first-use flag and the
 * application context live only in memory. The in-progress task's start time, used time, status
 * and its trade and task GUIDs are stored in preferences through ToolPreferences. setContext must
 * run before any preference accessor or getConfig, because each of those reads mContext.
 */
package com.calrerex.pocketmoney.global;

import android.content.Context;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.entity.EntServiceConfig;

/**
 * 全局状态：当前账户、首次使用标记、正在进行的任务
 */
public class AppManager {

	private static Context mContext;
	/**
	 * Starts as true in each process; only setFirstUse changes it, and nothing here saves it.
	 */
	private static boolean mFirstUse = true;
	private static EntAccount mAccount;
	/** 大头鸟积分墙的连接, ActMain 登录后建立、释放时关闭 **/
	public static com.datouniao.AdPublisher.AppConnect appConnectInstance;

	public static void setContext(Context context) {
		// Keeps the application context rather than the one passed in, so an Activity passed here
		// is not held after it closes.
		mContext = context.getApplicationContext();
	}

	public static boolean isFirstUse() {
		return mFirstUse;
	}

	public static void setFirstUse(boolean firstUse) {
		mFirstUse = firstUse;
	}

	public static EntAccount getAccount() {
		return mAccount;
	}

	public static void setAccount(EntAccount account) {
		mAccount = account;
	}

	/** 当前账户的账户名, 未登录时为 null **/
	public static String getAccountName() {
		return mAccount == null ? null : mAccount.getAccountName();
	}

	/** 服务配置: 官方微信号(公众号)等 **/
	public static EntServiceConfig getConfig() {
		// Builds a new config from a string resource on every call, with only the username filled
		// in.
		EntServiceConfig config = new EntServiceConfig();
		config.setUsername(mContext.getString(R.string.service_wx_number));
		return config;
	}

	/** 退出登录时清除账户 **/
	public static void clear() {
		// Drops only the in-memory account; task state already saved in preferences is left as it
		// is.
		mAccount = null;
	}

	// 正在进行的任务的状态保存在偏好设置里，应用重启后仍然有效

	public static long getSoftUsedTime() {
		// Both times read back as 0 when their key was never written.
		return ToolPreferences.getLong(mContext, "task.soft_used_time", 0);
	}

	public static void setSoftUsedTime(long time) {
		ToolPreferences.putLong(mContext, "task.soft_used_time", time);
	}

	public static long getTaskStartTime() {
		return ToolPreferences.getLong(mContext, "task.start_time", 0);
	}

	public static void setTaskStartTime(long time) {
		ToolPreferences.putLong(mContext, "task.start_time", time);
	}

	public static int getTaskStatus() {
		// The status is saved as a long and narrowed back to int; it reads as 0 when the key was
		// never set.
		return (int) ToolPreferences.getLong(mContext, "task.status", 0);
	}

	public static void setTaskStatus(int status) {
		ToolPreferences.putLong(mContext, "task.status", status);
	}

	public static String getTradeGUID() {
		return ToolPreferences.getString(mContext, "task.trade_guid");
	}

	public static void setTradeGUID(String guid) {
		put("task.trade_guid", guid);
	}

	public static String getTaskGUID() {
		return ToolPreferences.getString(mContext, "task.guid");
	}

	public static void setTaskGUID(String guid) {
		put("task.guid", guid);
	}

	private static void put(String key, String value) {
		// A null value deletes the key instead of saving a placeholder, so a later read finds the
		// key absent.
		if (value == null) {
			ToolPreferences.remove(mContext, key);
		} else {
			ToolPreferences.putString(mContext, key, value);
		}
	}
}
