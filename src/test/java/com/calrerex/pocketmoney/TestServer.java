package com.calrerex.pocketmoney;

import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.util.HttpUtil;

/**
 * Starts the backend stand-in once per class loader and points the app's HttpUtil at it.
 */
public final class TestServer {

	private static StandInServer server;

	private TestServer() {
	}

	/**
	 * Synchronized so concurrent callers share one server. The URL is set on every call, not only
	 * the first, so each test's setUp points HttpUtil at the server again.
	 */
	public static synchronized StandInServer start() {
		if (server == null) {
			server = StandInServer.start();
			// The hook needs a final reference. It stops the server only when the JVM exits.
			final StandInServer started = server;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					started.stop();
				}
			});
		}
		HttpUtil.setServerUrl(server.getUrl());
		return server;
	}
}
