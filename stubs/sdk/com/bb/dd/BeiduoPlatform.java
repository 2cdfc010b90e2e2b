package com.bb.dd;

import android.content.Context;

/**
 * Stand-in for the Beiduo offer wall (not served by any registry): keeps the app id and the
 * user id it is given. It shows no wall and grants no points.
 */
public class BeiduoPlatform {

	private static String sAppId;
	private static String sAppSecret;
	private static String sUserId;

	public static void setAppId(Context context, String appId, String appSecret) {
		sAppId = appId;
		sAppSecret = appSecret;
	}

	public static void setUserId(String userId) {
		sUserId = userId;
	}
}
