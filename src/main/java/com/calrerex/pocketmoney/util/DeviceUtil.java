package com.calrerex.pocketmoney.util;

import android.os.Environment;

/**
 * 设备存储: 有没有SD卡, SD卡剩余多少空间
 */
public class DeviceUtil {

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡可用空间, 单位MB */
	public static double getAvailableStorage() {
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024.0 * 1024.0);
	}
}
