/*
 * Reads the screen size, version name, device ID and model into static constants from the
 * application context, once, when the class is first loaded. The values are never refreshed; for
 * example, the screen size stays as it was at load time even after rotation.
 */
package com.calrerex.pocketmoney.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.calrerex.pocketmoney.MApplication;

/**
 * 系统环境：屏幕尺寸、版本、设备信息
 */
public class SysEnv {

	/**
	 * Must be available when SysEnv first loads, because every constant below is derived from it.
	 */
	private static final Context CONTEXT = MApplication.gainContext();
	private static final DisplayMetrics METRICS = CONTEXT.getResources().getDisplayMetrics();

	public static final int SCREEN_WIDTH = METRICS.widthPixels;
	public static final int SCREEN_HEIGHT = METRICS.heightPixels;
	/** 横幅高度，按屏宽的比例 **/
	public static final int BANNER_HEIGHT = SCREEN_WIDTH * 2 / 5;
	public static final String APP_VERSION_NAME = versionName();
	public static final String DEVICE_ID = Settings.Secure.getString(CONTEXT.getContentResolver(),
			Settings.Secure.ANDROID_ID);
	public static final String MODEL_NUMBER = Build.MODEL;

	/**
	 * Any exception during the package lookup yields an empty string instead of failing class
	 * initialization.
	 */
	private static String versionName() {
		try {
			return CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
