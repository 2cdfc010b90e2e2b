package com.calrerex.pocketmoney.common.tool;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 网络图片加载 (Universal Image Loader)
 */
public class ToolImageLoader {
	/** 淡入动画时长(毫秒) */
	private static final int FADE_DURATION = 300;

	/**
	 * 初始化图片加载器, 在 Application.onCreate 中调用一次
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * 淡入显示的选项
	 *
	 * @param loading 加载中显示的图片
	 * @param empty   地址为空时显示的图片
	 * @param fail    加载失败时显示的图片
	 */
	public static DisplayImageOptions getFadeOptions(int loading, int empty, int fail) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(empty)
				.showImageOnFail(fail)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(FADE_DURATION))
				.build();
	}
}
