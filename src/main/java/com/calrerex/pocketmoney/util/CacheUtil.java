package com.calrerex.pocketmoney.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录，拍照和裁剪用的临时文件
 */
public class CacheUtil {

	private static final CacheUtil INSTANCE = new CacheUtil();
	private File mCacheDir;

	public static CacheUtil getInstance() {
		return INSTANCE;
	}

	public void initCache(Context context) {
		mCacheDir = context.getCacheDir();
	}

	public File getTempFile() {
		return new File(mCacheDir, "temp_avatar.jpg");
	}
}
