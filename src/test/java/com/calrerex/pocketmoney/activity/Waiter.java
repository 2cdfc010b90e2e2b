/*
 * Helpers shared by the tests in this package. until polls a condition while running the main
 * looper, newAccount registers a phone on the server through the app's own request building, and
 * type and text set and read a TextView by id.
 */
package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.XMLGenerator;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper (advancing its clock) while AsyncTasks work on their own threads. */
final class Waiter {

	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		// Each pass advances the main looper's clock 50 ms and runs what is due, then sleeps 10 ms
		// so request threads can post their results. The loop fails after 15 seconds.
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
		// One more pass after success runs any work that the result posted in turn.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** 在替身服务端注册一个账号 (UserRegister) */
	static void newAccount(String phone, String password) {
		// The registration request must get a non-null reply.
		assertNotNull(HttpUtil.request(XMLGenerator.getInstance().UserRegister(phone, password, "test")));
	}

	static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
