package com.datouniao.AdPublisher;

import android.content.Context;

/**
 * Stand-in for the DaTouNiao offer wall's configuration bean (not served by any registry).
 */
public class AppConfig {

	private String mAppID;
	private String mSecretKey;
	private Context mCtx;
	private String mClientUserID;

	public void setAppID(String appID) {
		mAppID = appID;
	}

	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	public void setCtx(Context ctx) {
		mCtx = ctx;
	}

	public void setClientUserID(String clientUserID) {
		mClientUserID = clientUserID;
	}
}
