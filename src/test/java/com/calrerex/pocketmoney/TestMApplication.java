package com.calrerex.pocketmoney;

import android.provider.Settings;

/**
 * The application as Robolectric runs it in the tests (picked by its name, Test + MApplication): the
 * host stands for a device, and every device has an ANDROID_ID (SysEnv.DEVICE_ID), which Robolectric
 * leaves empty. Every test's requests go to the stand-in server on this machine.
 */
public class TestMApplication extends MApplication {

	/**
	 * ANDROID_ID is written before super.onCreate() so anything the app reads from it during
	 * start-up sees a non-empty value.
	 */
	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device-1");
		super.onCreate();
		// Comes after super.onCreate(), so the URL it sets is the one in place when the first test
		// runs.
		TestServer.start();
	}
}
