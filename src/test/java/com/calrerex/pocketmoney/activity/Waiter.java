package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.util.HttpUtil;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper (advancing its clock) while AsyncTasks work on their own threads. */
final class Waiter {
	private static StandInServer sServer;

	static synchronized StandInServer server() {
		if (sServer == null) {
			sServer = StandInServer.start();
		}
		HttpUtil.setServerUrl(sServer.getUrl());
		return sServer;
	}

	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}
}
