/*
 * Singleton that reports events to the Umeng MobclickAgent using the application context from
 * MApplication. Plain events go through onEvent. Download and banner clicks are sent as named
 * events with a small attribute map.
 */
package com.calrerex.pocketmoney.analytics;

import android.content.Context;

import com.calrerex.pocketmoney.MApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计: 页面、按钮等事件以编号("10xx")报给友盟
 */
public class Analytics {

	/**
	 * Created eagerly when the class loads; the private constructor prevents other instances.
	 */
	private static final Analytics instance = new Analytics();

	private Analytics() {
	}

	public static Analytics getInstance() {
		return instance;
	}

	private Context context() {
		return MApplication.gainContext();
	}

	public void onEvent(String eventId) {
		MobclickAgent.onEvent(context(), eventId);
	}

	/** 下载了推荐的软件 */
	public void onDownload(String softId, String account) {
		Map<String, String> map = new HashMap<String, String>();
		// String.valueOf turns a null id into the text "null", so the map never holds a null
		// value.
		map.put("softId", String.valueOf(softId));
		map.put("account", String.valueOf(account));
		MobclickAgent.onEvent(context(), "download", map);
	}

	/** 点击了广告条 */
	public void trackBannerClick(String bannerId, String account) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bannerId", String.valueOf(bannerId));
		map.put("account", String.valueOf(account));
		MobclickAgent.onEvent(context(), "banner_click", map);
	}
}
