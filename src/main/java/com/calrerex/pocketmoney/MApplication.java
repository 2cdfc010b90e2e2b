/*
 * Keeps the process-wide application instance and a stack of weak activity references that other
 * screens use to finish groups of activities. onCreate stores the instance, logs memory and screen
 * size, restores the last logged-in account into AppManager, registers a runtime receiver for
 * package added and replaced broadcasts, then starts the image loader, the web cache and the
 * analytics settings. Callers add entries with pushTask and take them off with removeTask. The
 * finish helpers only call finish() on live activities that are not already finishing, and they
 * leave the stack entries in place.
 */
package com.calrerex.pocketmoney;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.calrerex.pocketmoney.common.tool.ToolImageLoader;
import com.calrerex.pocketmoney.common.tool.ToolLog;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.tool.ToolXml;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.PreferencesHelper;
import com.calrerex.pocketmoney.logcollector.LogCollector;
import com.calrerex.pocketmoney.receiver.AppInstallReceiver;
import com.calrerex.pocketmoney.util.CacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

public class MApplication extends Application {
	/**
	 * Assigned in onCreate, so gainContext returns null if it is called before the application has
	 * been created.
	 */
	private static MApplication mInstance = null;
	/**
	 * Weak references keep the stack from holding finished activities in memory; push appends at
	 * the end, so index 0 is the oldest entry.
	 */
	private final Stack<WeakReference<Activity>> mActivities = new Stack<WeakReference<Activity>>();
	public static Map<String, Long> mMap;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		ToolLog.d("On create application");
		ToolLog.d("Device max memory is " + Runtime.getRuntime().maxMemory()
				/ 1024 / 1024 + "MB");
		ToolLog.d("Device Width=" + SysEnv.SCREEN_WIDTH + ", Height="
				+ SysEnv.SCREEN_HEIGHT);

		// Runs before the receiver and loaders, so AppManager has its context and any saved
		// account before anything else starts.
		initAppManager();
		// 应用安装监听: Android 8 起 PACKAGE_ADDED / PACKAGE_REPLACED 只发给运行时注册的接收者
		IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		installFilter.addDataScheme("package");
		// The three-argument overload with a flag exists only from API 33; RECEIVER_NOT_EXPORTED
		// blocks broadcasts from other apps while system broadcasts such as these still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(new AppInstallReceiver(), installFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new AppInstallReceiver(), installFilter);
		}
		// Init image loader
		ToolImageLoader.initImageLoader(this);
		// Init cache of web
		CacheUtil.getInstance().initCache(this);

		// Turns off the analytics SDK's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);

	}

	private void initAppManager() {
		ToolLog.d("init App Manager!");
		AppManager.setContext(this);
		ToolLog.d("first use is " + AppManager.isFirstUse());
		// The preference key is the last-login account name from PreferencesHelper, and its value
		// is the account serialised as XML; null is the default when nothing is stored.
		String strXML = ToolPreferences.getString(getApplicationContext(),
				PreferencesHelper.getLastLoginAccount(), null);
		// A missing or empty string leaves AppManager with no account set.
		if (strXML != null && strXML.length() > 0) {
			EntAccount entAccount = ToolXml.toBean(strXML, EntAccount.class);
			ToolLog.d("init success:" + entAccount.toString());
			AppManager.setAccount(entAccount);
		}
	}

	private void initLogCollector() {
		LogCollector.setDebugMode(false);

		LogCollector.init(getApplicationContext(),
				"http://203.0.113.10:81/API/UpLoadLog.aspx", null);
		LogCollector.upload(true);
		ToolLog.d("init log collector success!");
	}

	public static MApplication gainContext() {
		return mInstance;
	}

	public void pushTask(WeakReference<Activity> task) {
		mActivities.push(task);
	}

	public void removeTask(WeakReference<Activity> task) {
		mActivities.remove(task);
	}

	/**
	 * Indexes at or beyond the current size are ignored.
	 */
	public void removeTask(int taskIndex) {
		if (mActivities.size() > taskIndex) {
			mActivities.remove(taskIndex);
		}
	}

	/**
	 * Finishes every live entry above index 0, from the top down; with four entries it finishes
	 * indexes 3, 2 and 1 and keeps the bottom one.
	 */
	public void removeToTop() {

		for (int i = mActivities.size() - 1; i >= 1; i--) {
			Activity _act = mActivities.get(i).get();
			if (_act != null && !_act.isFinishing()) {
				_act.finish();
			}
		}

	}

	/**
	 * Compares exact classes, so subclasses are not matched, and it finishes every live instance
	 * of the class.
	 */
	public void removeActivity(Class activity) {
		for (int i = 0; i < mActivities.size(); i++) {
			Activity _act = mActivities.get(i).get();
			if (_act != null && activity == _act.getClass() && !_act.isFinishing()) {
				_act.finish();
			}
		}
	}

	/**
	 * Keeps indexes 0 through nCount; with five entries and nCount 1 it finishes indexes 4, 3 and
	 * 2.
	 */
	public void removeToIndex(int nCount) {

		for (int i = mActivities.size() - 1; i >= nCount + 1; i--) {
			Activity _act = mActivities.get(i).get();
			if (_act != null && !_act.isFinishing()) {
				_act.finish();
			}
		}

	}

	/**
	 * Includes the bottom entry; cleared references are skipped.
	 */
	public void removeAll() {
		for (WeakReference<Activity> task : mActivities) {
			Activity _act = task.get();
			if (_act != null && !_act.isFinishing()) {
				_act.finish();
			}
		}
	}

}
