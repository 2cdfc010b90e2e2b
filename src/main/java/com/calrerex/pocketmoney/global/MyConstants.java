package com.calrerex.pocketmoney.global;

import android.os.Environment;

/**
 * 常量
 */
public class MyConstants {

	/** 请求签名用的密钥，与服务器约定 **/
	public static final String API_KEY = "APIKEY";

	/** 任务安装包的下载目录 **/
	public static final String DOWN_LOAD_APK_SAVE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/PocketMoney/download/";
}
