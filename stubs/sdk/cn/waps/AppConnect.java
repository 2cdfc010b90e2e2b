package cn.waps;

import android.content.Context;

/**
 * Stand-in for the Waps offer wall's AppConnect (not served by any registry): one connection
 * per process that is opened with an app id and closed again. It shows no wall and grants no
 * points.
 */
public class AppConnect {

	private static AppConnect sInstance;

	private String mAppId;
	private String mPid;
	private boolean mOpen;

	public static synchronized AppConnect getInstance(String appId, String pid, Context context) {
		AppConnect connect = getInstance(context);
		connect.mAppId = appId;
		connect.mPid = pid;
		connect.mOpen = true;
		return connect;
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect();
		}
		return sInstance;
	}

	public void close() {
		mOpen = false;
	}
}
