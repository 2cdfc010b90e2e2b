package cn.dow.android;

import android.content.Context;

/**
 * Stand-in for the Domob offer wall (not served by any registry): one instance per process that
 * keeps the user id it is given. It shows no wall and grants no points.
 */
public class DOW {

	private static DOW sInstance;

	private boolean mInited;
	private String mUserId;

	public static synchronized DOW getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DOW();
		}
		return sInstance;
	}

	public void init() {
		mInited = true;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	/** 当前用户ID（没有登录时为 null） */
	public String getUserId() {
		return mUserId;
	}
}
