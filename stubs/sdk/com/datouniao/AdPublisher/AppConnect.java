package com.datouniao.AdPublisher;

/**
 * Stand-in for the DaTouNiao offer wall's AppConnect: a connection made from an AppConfig and
 * closed again. It shows no wall and grants no points.
 */
public class AppConnect {

	private final AppConfig mConfig;
	private boolean mOpen = true;

	private AppConnect(AppConfig config) {
		mConfig = config;
	}

	public static AppConnect getInstance(AppConfig config) {
		return new AppConnect(config);
	}

	public void close() {
		mOpen = false;
	}
}
