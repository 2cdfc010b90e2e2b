/*
 * Wraps the Universal Image Loader singleton: initImageLoader sets it up with the default
 * configuration and must run before any image loads, and getFadeOptions builds display options for
 * those loads.
 */
package com.calrerex.pocketmoney.common.tool;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 网络图片加载
 */
public class ToolImageLoader {

	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/** 加载中、地址为空、加载失败时的图片，淡入显示 **/
	public static DisplayImageOptions getFadeOptions(int loading, int empty, int fail) {
		// The three arguments are drawable resource ids; images are cached in memory and on disk
		// and fade in over 300 ms.
		return new DisplayImageOptions.Builder().showImageOnLoading(loading)
				.showImageForEmptyUri(empty).showImageOnFail(fail).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}
}
