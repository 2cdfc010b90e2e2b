package com.chuannuo.tangguo;

import android.content.Context;

/**
 * Stand-in for the TangGuo offer wall (not served by any registry): keeps the app key and the
 * user id it is given. It shows no wall and grants no points.
 */
public class TangGuoWall {

	private static String sAppKey;
	private static String sUserId;

	public static void init(Context context, String appKey) {
		sAppKey = appKey;
	}

	public static void initWall(Context context, String userId) {
		sUserId = userId;
	}
}
