package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** com.tencent.mm.opensdk 的类缺少 StackMapTable, 经 Robolectric 改写后才能在 JVM 上加载 */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void aboutShowsVersion() {
		ActAboutUs act = Robolectric.setupActivity(ActAboutUs.class);
		String text = ((TextView) act.findViewById(R.id.tv_version)).getText().toString();
		assertEquals("零花钱 Android版 V" + SysEnv.APP_VERSION_NAME, text);
		assertTrue(text.endsWith("1.0"));
	}

	@Test
	public void bindWeChatCopiesAndTellsNotInstalled() {
		ActBindWeChat act = Robolectric.setupActivity(ActBindWeChat.class);
		act.findViewById(R.id.btn_wechat_number_copy).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(((TextView) act.findViewById(R.id.tv_wechat_number)).getText().toString(),
				cm.getPrimaryClip().getItemAt(0).getText().toString());
		act.findViewById(R.id.btn_to_wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteShowsAccountAndShares() {
		EntAccount account = new EntAccount();
		account.setId("1001");
		account.setName("小明");
		account.setIntegral("1250");
		AppManager.setAccount(account);
		ActInvite act = Robolectric.setupActivity(ActInvite.class);
		assertEquals("小明", text(act, R.id.tv_name));
		assertEquals("12.5", text(act, R.id.tv_total_earning));
		assertEquals("1001", text(act, R.id.tv_invite_id));

		// 微信未安装: 提示, 不发送
		share(act, 0);
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

		// QQ 已安装: 链接交给 QQ, 回来后告知结果
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
		ShadowPackageManager spm = shadowOf(act.getPackageManager());
		spm.addActivityIfNotPresent(qq);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		spm.addIntentFilterForActivity(qq, filter);
		share(act, 2);
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/wap/general?code=1001"));
		shadowOf(act).receiveResult(sent, Activity.RESULT_OK, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** 点"邀请好友", 在分享面板里点第 position 项 */
	private static void share(Activity act, int position) {
		act.findViewById(R.id.btn_share).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
