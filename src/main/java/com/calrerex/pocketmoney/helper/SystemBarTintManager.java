/*
 * Colors one Activity's status bar, but only once tinting has been enabled; a color set while
 * tinting is disabled is ignored, not saved for later.
 */
package com.calrerex.pocketmoney.helper;

import android.app.Activity;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {

	private final Activity mActivity;
	private boolean mEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setStatusBarTintResource(int colorRes) {
		if (mEnabled) {
			// Resolves the color resource and applies it to the window on each call.
			mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(colorRes));
		}
	}
}
