/*
 * Drives the profile-related screens under Robolectric against the server started by
 * TestServer.start(), checking both what each screen shows and what lands in the server's tables.
 * Each test registers or sets an account in AppManager, builds the activity, acts on its list
 * rows, dialogs or buttons, and then polls with Waiter.until while background requests finish on
 * their own threads. Robolectric does not run the activities a screen starts, so the helpers take
 * the started intent, build the next activity from it and hand its result back with receiveResult.
 * AppManager is shared static state, so setUp clears it before every test.
 */
package com.calrerex.pocketmoney.activity;

import static com.calrerex.pocketmoney.activity.Waiter.text;
import static com.calrerex.pocketmoney.activity.Waiter.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.common.entity.EntFunction;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** 个人信息、反馈、关于、绑定微信、邀请 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Handle to the running server, used to read back the accounts and feedback that the screens
	 * wrote.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		AppManager.clear();
	}

	@Test
	public void editNicknameAndAddressThroughSetText() {
		ActUserInfo act = userInfo("13600000001");
		// Rows 2 and 5 of ActUserInfo are edited through ActSetText. Each edit is awaited on the
		// row's text before the server is read, since the save request runs off the main thread.
		setText(act, 2, "新昵称");
		Waiter.until(() -> "新昵称".equals(row(act, 2)));
		setText(act, 5, "人民路1号");
		Waiter.until(() -> "人民路1号".equals(row(act, 5)));
		assertEquals("新昵称", server.findAccount("13600000001").s("Name"));
		assertEquals("人民路1号", server.findAccount("13600000001").s("Addr"));
	}

	@Test
	public void pickProvinceThenCity() {
		ActUserInfo act = userInfo("13600000002");
		click(act, 4);
		// Robolectric only records the started intent, so the province screen is built from it by
		// hand; the city screen below is built the same way.
		ActProvince province = Robolectric.buildActivity(ActProvince.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		Waiter.until(() -> list(province).getCount() > 0);
		assertEquals("广东省", row(province, 0));
		click(province, 0);
		ActCity city = Robolectric.buildActivity(ActCity.class,
				shadowOf(province).getNextStartedActivity()).setup().get();
		Waiter.until(() -> list(city).getCount() > 0);
		assertEquals("深圳市", row(city, 1));
		click(city, 1);
		Waiter.until(() -> "广东省深圳市".equals(row(act, 4)));
		assertEquals("44,4403", server.findAccount("13600000002").s("CityArr"));
		// Picking a city must close both pickers, leaving ActUserInfo on top.
		assertTrue(city.isFinishing() && province.isFinishing());
	}

	@Test
	public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
		ActUserInfo act = userInfo("13600000003");
		click(act, 0);
		// Tapping row 0 shows a choice dialog whose items sit in lLayout_content; child 0 is the
		// camera choice.
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		items.getChildAt(0).performClick(); // 拍照
		// The camera intent may be started from a posted task, so the test polls for it instead of
		// reading it at once.
		Waiter.until(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A few bytes are written to the file named in EXTRA_OUTPUT, so the crop and upload steps
		// find a file there.
		Files.write(Paths.get(photo.getPath()), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// An OK camera result leads straight to a crop request, with no waiting in between.
		ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// The upload runs asynchronously after the crop result, so HeadPortrait is polled until it
		// is set. The stored URL must lie under the server's /upload/ path, and the same URL must
		// then reach row 0's adapter item and the AppManager account.
		Waiter.until(() -> !server.findAccount("13600000003").s("HeadPortrait").isEmpty());
		String url = server.findAccount("13600000003").s("HeadPortrait");
		assertTrue(url.startsWith(server.getUrl() + "/upload/"));
		Waiter.until(() -> url.equals(((EntFunction) list(act).getAdapter().getItem(0)).getContent()));
		assertEquals(url, AppManager.getAccount().getAvatar());
	}

	@Test
	public void feedbackIsSentAndEmptyOrEmojiRefused() {
		newAccount("13600000004");
		// Feedback already stored by earlier tests is counted, so the new entry is found at index
		// before.
		int before = server.feedback().size();
		ActFeedBack act = Robolectric.setupActivity(ActFeedBack.class);
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The escaped pair is one supplementary character, which the screen refuses as an emoji.
		type(act, R.id.et_content, "很好用\uD83D\uDE00");
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may reach the server.
		assertEquals(before, server.feedback().size());

		type(act, R.id.et_content, "任务再多一些");
		act.findViewById(R.id.btn_ok).performClick();
		// A successful send finishes the activity. The entry's Account comes from the AppManager
		// account that newAccount set.
		Waiter.until(act::isFinishing);
		assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		assertEquals("任务再多一些", server.feedback().get(before).s("Content"));
		assertEquals("13600000004", server.feedback().get(before).s("Account"));
	}

	@Test
	public void aboutShowsVersion() {
		ActAboutUs act = Robolectric.setupActivity(ActAboutUs.class);
		assertEquals("零花钱 Android版 V1.0", text(act, R.id.tv_version));
	}

	@Test
	public void bindWeChatCopiesAndOpensWeChat() {
		ActBindWeChat act = Robolectric.setupActivity(ActBindWeChat.class);
		// The copy button must put exactly the shown number on the clipboard.
		act.findViewById(R.id.btn_wechat_number_copy).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(act, R.id.tv_wechat_number), cm.getPrimaryClip().getItemAt(0).getText().toString());
		act.findViewById(R.id.btn_to_wechat).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		ResolveInfo wx = new ResolveInfo(); // 装上微信
		wx.activityInfo = new ActivityInfo();
		wx.activityInfo.packageName = "com.tencent.mm";
		wx.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		// Registering a launcher entry for that package lets the package manager resolve it. The
		// second tap then starts that package instead of showing the not-installed toast.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), wx);
		act.findViewById(R.id.btn_to_wechat).performClick();
		assertEquals("com.tencent.mm", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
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
		// Integral 1250 is shown as 12.5, so the total earning is the integral divided by 100.
		assertEquals("12.5", text(act, R.id.tv_total_earning));
		assertEquals("1001", text(act, R.id.tv_invite_id));

		share(act, 0); // 微信好友: 未安装微信
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

		ResolveInfo qq = new ResolveInfo(); // 装上QQ
		qq.activityInfo = new ActivityInfo();
		qq.activityInfo.packageName = "com.tencent.mobileqq";
		// Only a text/plain ACTION_SEND aimed at this package is made resolvable. Grid item 0 was
		// tapped above, before any registration, and so got the not-installed toast.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").setType("text/plain"), qq);
		share(act, 2); // QQ好友
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		// The shared text carries the invite link, with the account Id (here 1001) as its code
		// parameter.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/wap/general?code=1001"));
		// Handing back RESULT_OK for the share intent is what makes the screen report success.
		shadowOf(act).receiveResult(sent, Activity.RESULT_OK, null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** 新注册一个账号并作为当前登录账号 */
	private static void newAccount(String phone) {
		// Registers on the server first, then logs in locally with an EntAccount that holds only
		// the phone and a display name.
		Waiter.newAccount(phone, "pw1234");
		EntAccount account = new EntAccount();
		account.setAccount(phone);
		// substring(7) keeps the last four digits of an 11-digit phone, so 13600000004 gives
		// 用户0004.
		account.setName("用户" + phone.substring(7));
		AppManager.setAccount(account);
	}

	private static ActUserInfo userInfo(String phone) {
		newAccount(phone);
		return Robolectric.setupActivity(ActUserInfo.class);
	}

	private static ListView list(Activity act) {
		return (ListView) act.findViewById(android.R.id.list);
	}

	private static void click(Activity act, int position) {
		// The item click is made with a null view, so the screen's handler must work from the
		// position alone. Idling the main looper then runs whatever the click posted.
		list(act).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 第 position 行显示的内容 (ActUserInfo 的行: tv_content) */
	private static String row(Activity act, int position) {
		// Asks the adapter for a fresh view, so the result reflects the adapter's data rather than
		// what is on screen. Rows that are plain TextViews are read directly, others through
		// tv_content.
		android.view.View v = list(act).getAdapter().getView(position, null, list(act));
		return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.tv_content))).getText().toString();
	}

	/** 点第 position 行, 在 ActSetText 里输入 value 并保存, 结果交回 ActUserInfo */
	private static void setText(ActUserInfo act, int position, String value) {
		click(act, position);
		// The assert pins the request code of the started ActSetText to the row position.
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(position, started.requestCode);
		ActSetText edit = Robolectric.buildActivity(ActSetText.class, started.intent).setup().get();
		// The edit field must be prefilled with the row's current text.
		assertEquals(row(act, position), text(edit, R.id.et_text));
		type(edit, R.id.et_text, value);
		edit.findViewById(R.id.btn_right).performClick();
		// The result code and intent that ActSetText set on saving are passed back as
		// ActUserInfo's activity result. This must come after the btn_right click, which sets
		// them.
		shadowOf(act).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** 点"邀请好友", 在分享面板里点第 position 项 */
	private static void share(Activity act, int position) {
		act.findViewById(R.id.btn_share).performClick();
		// The share panel is the latest dialog, and its items sit in a GridView with the android
		// list id.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
