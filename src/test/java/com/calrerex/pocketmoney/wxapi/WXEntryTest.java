/*
 * Tests the WeChat entry activity by starting it with intent extras shaped like WeChat's request
 * bundle, then reading either the latest toast or the next activity the entry started. Each start
 * goes through the shown WechatHandlerActivity stub, which picks a branch from the command type,
 * passes the parsed message to the entry and finishes.
 */
package com.calrerex.pocketmoney.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calrerex.pocketmoney.activity.ActLauncher;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat entry started by WeChat's request intent: a shown app message toasts its text, a
 * request for content opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

	/**
	 * The extras are copied onto an explicit intent, and setup() runs create, start and resume, so
	 * the entry's onCreate handling is complete by the time this returns.
	 */
	private static WXEntryActivityBackupMob start(Bundle request) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivityBackupMob.class);
		intent.putExtras(request);
		return Robolectric.buildActivity(WXEntryActivityBackupMob.class, intent).setup().get();
	}

	/** A "show message" request as WeChat sends it (the opensdk's own media classes do not load on the JVM). */
	private static Bundle show(String mediaClass, String key, String text) {
		Bundle bundle = new Bundle();
		bundle.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX);
		bundle.putString("_wxobject_title", "零花钱");
		// Only the suffix of this identifier matters, because WXMediaMessage.fromBundle builds a
		// media object only when the identifier ends in WXAppExtendObject.
		bundle.putString("_wxobject_identifier_", "com.tencent.mm.sdk.modelmsg." + mediaClass);
		bundle.putString(key, text);
		return bundle;
	}

	@Test
	public void shownAppMessageToastsItsTextOthersNothing() {
		// Only an app-extend identifier makes the extInfo key become the message's extInfo; the
		// expected toast is exactly that text.
		start(show("WXAppExtendObject", "_wxappextendobject_extInfo", "邀请码 10001"));
		assertEquals("邀请码 10001", ShadowToast.getTextOfLatestToast());

		// The toast shadow is reset so the null check below reflects only the plain-text start: a
		// text object gives no media object, so no toast may appear.
		ShadowToast.reset();
		start(show("WXTextObject", "_wxtextobject_text", "纯文本"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void requestForContentOpensTheApp() {
		// The expected target comes from the package manager's launch intent, so the test follows
		// the manifest's launcher entry; the last assert separately pins that entry to
		// ActLauncher.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = pm.getLaunchIntentForPackage(pkg);

		Bundle bundle = new Bundle();
		// GetMessageFromWX.Req writes its own command type into the bundle, which sends the
		// handler down its get-message branch.
		new GetMessageFromWX.Req().toBundle(bundle);
		WXEntryActivityBackupMob act = start(bundle);
		// If nothing was started, this is null and the next line throws instead of failing an
		// assertion.
		Intent next = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(launch.getComponent(), next.getComponent());
		assertEquals(ActLauncher.class.getName(), next.getComponent().getClassName());
	}
}
