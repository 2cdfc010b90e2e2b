package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.main.ActMain;
import com.calrerex.pocketmoney.activity.withdraw.ActAliWithdraw;
import com.calrerex.pocketmoney.activity.withdraw.ActWithdraw;
import com.calrerex.pocketmoney.activity.withdraw.ActWithdrawRecord;
import com.calrerex.pocketmoney.activity.withdraw.ActWxWithdraw;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.config.SysEnv;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.service.DownloadService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The account and withdraw screens against the stand-in: splash log-in, unlock, settings,
 * bind phone, QR code; withdraw hub, WeChat and Alipay withdrawal, records, bind-WeChat help.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWithdrawTest {
	/**
	 * Static, so account ids stay distinct across the tests that share the one server.
	 */
	private static int sAccounts;
	private StandInServer server;
	/**
	 * Every activity built through start() is destroyed in tearDown, following the lifecycle order
	 * pause, stop, destroy.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		server = TestServer.start();
		// Starts each test logged out; account() logs in a fresh account when a test needs one.
		AppManager.setAccount(null);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
	}

	/** A fresh account on the server (password 123456), logged in on the app; points: 100 = 1 yuan. */
	private Rec account(int points, String phone, String wx) {
		// Ids run 31001, 31002, ….
		int id = 31000 + ++sAccounts;
		Rec r = new Rec().set("Id", id).set("Account", "acc" + id).set("Phone", phone).set("Password", "123456")
				.set("WXAccount", wx).set("AliPayAccount", "").set("Integral", points);
		// Direct table edits hold the server's monitor, as the other table accesses in these tests
		// do.
		synchronized (server) {
			server.table("Account").add(r);
		}
		EntAccount a = new EntAccount();
		a.setId(String.valueOf(id));
		a.setAccount("acc" + id);
		a.setPhone(phone);
		a.setWxAccount(wx);
		// Points to yuan with two decimals: 2500 gives "25.00", 5 gives "0.05".
		a.setMoney(String.format("%d.%02d", points / 100, points % 100));
		AppManager.setAccount(a);
		// The returned Rec is the object held in the server's table, so later reads of it see the
		// server's own writes.
		return r;
	}

	/**
	 * Polls for up to 10 s, draining the main looper before each check so results posted from
	 * background threads get applied. Ends with an assert, so a timeout fails the test.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not reached", condition.call());
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass replaces any component already in the intent, so an intent captured from
		// another screen can be started as cls.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
		started.add(c);
		return c.setup().get();
	}

	private static String next(Activity a) {
		// Consumes the oldest started activity; with none started it throws a
		// NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view (no convertView), independent of what the list has laid out.
		return list.getAdapter().getView(i, null, list);
	}

	private static void pref(String key, String value) {
		ToolPreferences.putString(RuntimeEnvironment.getApplication(), key, value);
	}

	/** Runs the splash until it starts its next screen. */
	private String splashNext() throws Exception {
		final ActSplash splash = start(ActSplash.class, new Intent());
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		return next(splash);
	}

	/** Picks an item of the action sheet that is showing. */
	private static void pick(String item) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void splashLogsInTheSavedAccountOrGoesToLogin() throws Exception {
		pref("PREF_LOGIN_ACCOUNT", account(500, "13711110001", "").s("Account"));
		pref("PREF_LOGIN_PASSWORD", "123456");
		// account() logged the user in; clearing it forces the splash to log in from the saved
		// preferences.
		AppManager.setAccount(null);
		assertEquals(ActMain.class.getName(), splashNext());
		// 500 points shows as "5.00".
		assertEquals("5.00", AppManager.getAccount().getBalance());

		// Same saved account, now with a wrong password.
		pref("PREF_LOGIN_PASSWORD", "wrong");
		assertEquals(ActLogin.class.getName(), splashNext());
		assertEquals("账号或密码错误", toast());

		// With no saved account, the splash goes to login.
		ToolPreferences.remove(RuntimeEnvironment.getApplication(), "PREF_LOGIN_ACCOUNT");
		AppManager.setAccount(null);
		assertEquals(ActLogin.class.getName(), splashNext());
	}

	@Test
	public void splashWeChatAccountNeedsItsIds() throws Exception {
		// The "wx" account with the login flag needs both an open id and a union id; the open id
		// alone is refused.
		pref("PREF_LOGIN_ACCOUNT", "wx");
		ToolPreferences.putBoolean(RuntimeEnvironment.getApplication(), "PREF_LOGIN_FLAG", true);
		pref("PREF_WX_OPEN_ID", "open-1");
		assertEquals(ActLogin.class.getName(), splashNext());
		assertEquals("获取微信unionid失败, 请重新登录", toast());

		pref("PREF_WX_UNION_ID", "union-1");
		assertEquals(ActMain.class.getName(), splashNext());
		// The splash creates a server account keyed by the union id and stores the open id as
		// WXAccount.
		Rec created = server.find("Account", "WXUnionId", "union-1");
		assertEquals("open-1", created.s("WXAccount"));
		assertEquals(created.s("Account"), AppManager.getAccount().getAccount());
	}

	@Test
	public void unlockSendsTheSmsCodeThenUnlocksThisDevice() throws Exception {
		final String phone = account(0, "13711110002", "").s("Phone");
		// Granted before start(), so the permission is in place when setup runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final ActLoginUnlock a = start(ActLoginUnlock.class, new Intent());
		type(a, R.id.edit_phone, phone);
		TimeButton code = (TimeButton) a.findViewById(R.id.btn_sendcode);
		code.performClick();
		waitUntil(() -> code.getGenerateCode().equals(server.lastCaptcha(phone)));
		type(a, R.id.edit_code, "000000".equals(code.getGenerateCode()) ? "111111" : "000000");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("验证码无效或已过期!", toast());

		type(a, R.id.edit_code, code.getGenerateCode());
		a.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals("解锁成功", toast());
		// The unlock stores this device's id. TestMApplication makes it non-empty.
		assertEquals(SysEnv.DEVICE_ID, server.findAccount(phone).s("Device"));
		// Stops the button's timer before the test ends; the bind-phone test does the same.
		code.clearTimer();
	}

	@Test
	public void settingsAboutUpdateAndLogout() throws Exception {
		account(0, "13711110003", "");
		pref("PREF_LOGIN_ACCOUNT", AppManager.getAccount().getAccount());
		ActSetting a = start(ActSetting.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.act_setting_list);
		// Position 0 opens About; position 1 checks for an update.
		list.performItemClick(null, 0, 0);
		assertEquals(ActAboutUs.class.getName(), next(a));
		list.performItemClick(null, 1, 1);
		// A dialog without tv_msg may show first, so the wait is for one that has the message
		// view.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("已是最新版本", text(notice.getWindow().getDecorView(), R.id.tv_msg));
		notice.findViewById(R.id.btn_ok).performClick();

		a.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertNull(AppManager.getAccount());
		// Logging out also removes the saved login account.
		assertNull(ToolPreferences.getString(a, "PREF_LOGIN_ACCOUNT"));
		assertEquals(ActLogin.class.getName(), next(a));
	}

	@Test
	public void bindPhoneChecksTheFormThenUpdatesTheAccount() throws Exception {
		// No phone, but a bound wx account.
		Rec account = account(0, "", "wx_5");
		final ActBindPhone a = start(ActBindPhone.class, new Intent());
		type(a, R.id.et_bindphone_phone, "13722220005");
		TimeButton code = (TimeButton) a.findViewById(R.id.tb_getsmsode);
		code.performClick();
		waitUntil(() -> code.getGenerateCode().equals(server.lastCaptcha("13722220005")));
		type(a, R.id.et_bindphone_code, code.getGenerateCode());
		type(a, R.id.et_bindphone_password, "abcdef");
		// The mismatch is caught before any request, so the server row keeps its empty phone.
		type(a, R.id.et_bindphone_confirm_password, "abcdeg");
		a.findViewById(R.id.btn_submit_bindphone).performClick();
		assertEquals("两次输入的密码不一致", toast());

		type(a, R.id.et_bindphone_confirm_password, "abcdef");
		a.findViewById(R.id.btn_submit_bindphone).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals("13722220005", account.s("Phone"));
		assertEquals("abcdef", account.s("Password"));
		assertEquals("13722220005", AppManager.getAccount().getPhone());
		assertEquals("abcdef", ToolPreferences.getString(a, "PREF_LOGIN_PASSWORD"));
		code.clearTimer();
	}

	@Test
	public void qrCodeShowsTheUrlAndTheId() throws Exception {
		String url = "http://127.0.0.1/wap/general?code=10001";
		ActQRCode a = start(ActQRCode.class, new Intent().putExtra("ID", "10001").putExtra("URL", url));
		assertTrue(text(a.getWindow().getDecorView(), R.id.tv_qr_id).contains("10001"));
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_imageview)).getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
		// Decodes the shown bitmap back to text, so both the URL and the rendering are checked.
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void withdrawHubTypesDownloadsRecordsAndBindDialogs() throws Exception {
		account(1000, "13733330001", "");
		ActWithdraw hub = start(ActWithdraw.class, new Intent());
		// Row 0 of the type list is the Ali withdrawal.
		assertEquals("支付宝提现", text(row((ListView) hub.findViewById(R.id.view_type), 0), R.id.introduction));
		final ListView list = (ListView) hub.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("美食菜谱", text(row(list, 0), R.id.text_task_name));
		list.performItemClick(null, 0, 0);
		// Confirming the dialog starts DownloadService with the task's file URL.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent download = shadowOf(hub).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("downloadUrl").endsWith("/files/recipes.apk"));
		hub.findViewById(R.id.view_head).findViewById(R.id.submit).performClick();
		assertEquals(ActWithdrawRecord.class.getName(), next(hub));

		// Called directly. This account has no wx bound, so the dialog leads to ActBindWxHelp.
		hub.onWithdrawTypeClick(R.string.wechat_money);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(ActBindWxHelp.class.getName(), next(hub));
		// Replaces the logged-in account with one that has wx but no phone; the hub asks to bind a
		// phone as soon as it starts.
		account(1000, "", "wx_1");
		ActWithdraw noPhone = start(ActWithdraw.class, new Intent());
		assertEquals("提现前请先绑定手机号", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(ActBindPhone.class.getName(), next(noPhone));
		// With wx bound, the wx type opens ActWxWithdraw even without a phone.
		noPhone.onWithdrawTypeClick(R.string.wechat_money);
		assertEquals(ActWxWithdraw.class.getName(), next(noPhone));
	}

	@Test
	public void weChatWithdrawChecksTheAmountAgainstTheBalance() throws Exception {
		Rec account = account(2500, "13733330002", "wx_2");
		ActWxWithdraw a = start(ActWxWithdraw.class, new Intent());
		// 2500 points shows as "25.00".
		assertEquals("25.00", text(a.getWindow().getDecorView(), R.id.withdraw_balance));
		a.findViewById(R.id.withdraw_submit_btn).performClick();
		assertEquals("请选择提现金额", toast());
		a.findViewById(R.id.nickname).performClick();
		pick("30元");
		// 30 yuan is more than the 25 held, so it is refused before any request.
		assertEquals("余额不足", toast());
		a.findViewById(R.id.nickname).performClick();
		pick("10元");
		a.findViewById(R.id.withdraw_submit_btn).performClick();
		// 2500 − 1000 points for 10 yuan = 1500.
		waitUntil(() -> account.i("Integral") == 1500);
		Rec w = server.rowsOf("Withdrawal", "Account", account.s("Account")).get(0);
		// The wx withdrawal is stored with PayForm "3"; the Ali one below with "1".
		assertEquals("3", w.s("PayForm"));
		assertEquals("10", w.s("Money"));
	}

	@Test
	public void amountScreenRefusesHugeAmountsAboveTheMaximum() {
		// The other ActWithdraw, in this package. 1250 points is 12.50 yuan, and the warning
		// states a maximum of 12.
		Activity a = start(com.calrerex.pocketmoney.activity.ActWithdraw.class, new Intent().putExtra("value", 1250));
		// 21474837 × 100 = 2147483700, which is past Integer.MAX_VALUE (2147483647). 13800000000
		// does not fit an int at all. Both must still show the maximum warning.
		for (String amount : new String[]{"21474837", "13800000000"}) {
			type(a, R.id.et_content, amount);
			a.findViewById(R.id.btn_ok).performClick();
			assertEquals("最多只能提现12元", text(a.getWindow().getDecorView(), R.id.tv_warn));
		}
		assertTrue(!a.isFinishing());
	}

	@Test
	public void hubAlipayRowBindsAnAccountThenWithdrawsToIt() throws Exception {
		Rec account = account(1500, "13733330003", "");
		ActWithdraw hub = start(ActWithdraw.class, new Intent());
		ListView types = (ListView) hub.findViewById(R.id.view_type);
		// With no Ali account on the row, the first click goes to ActBindAli.
		types.performItemClick(row(types, 0), 0, 0);
		Intent toBind = shadowOf(hub).getNextStartedActivity();
		assertEquals(ActBindAli.class.getName(), toBind.getComponent().getClassName());
		final ActBindAli bind = start(ActBindAli.class, toBind);
		type(bind, R.id.et_alibind_account, "zhang@example.com");
		type(bind, R.id.et_alibind_name, "张三");
		bind.findViewById(R.id.btn_alibind_confirm).performClick();
		waitUntil(() -> bind.isFinishing());
		assertEquals("zhang@example.com", account.s("AliPayAccount"));
		assertEquals("张三", account.s("RealName"));
		// After binding, ActBindAli opens ActAliWithdraw itself; a second click on the row goes
		// straight there.
		assertEquals(ActAliWithdraw.class.getName(), next(bind));
		types.performItemClick(row(types, 0), 0, 0);
		assertEquals(ActAliWithdraw.class.getName(), next(hub));

		ActAliWithdraw a = start(ActAliWithdraw.class, new Intent());
		assertEquals("15.00元", text(a.getWindow().getDecorView(), R.id.text_balance));
		a.findViewById(R.id.text_ali).performClick();
		pick("10元");
		a.findViewById(R.id.submit).performClick();
		// 1500 − 1000 = 500.
		waitUntil(() -> account.i("Integral") == 500);
		assertEquals("1", server.rowsOf("Withdrawal", "Account", account.s("Account")).get(0).s("PayForm"));
	}

	@Test
	public void withdrawRecordsAreListedNewestFirst() throws Exception {
		Rec account = account(0, "13733330004", "wx_4");
		// Inserted oldest first, so the screen has to reorder them.
		synchronized (server) {
			server.table("Withdrawal").add(new Rec().set("Account", account.s("Account")).set("Money", 10)
					.set("Integral", 1000).set("Status", "1").set("CreateTime", "2024-06-01 10:00:00"));
			server.table("Withdrawal").add(new Rec().set("Account", account.s("Account")).set("Money", 30)
					.set("Integral", 3000).set("Status", "0").set("CreateTime", "2024-06-02 11:00:00"));
		}
		final ListView list = (ListView) start(ActWithdrawRecord.class, new Intent()).findViewById(android.R.id.list);
		// The list is hidden until the records arrive.
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
		assertEquals("2024-06-02", text(row(list, 0), R.id.text_date));
		assertEquals("审核中", text(row(list, 0), R.id.text_ali));
		assertEquals("30", text(row(list, 0), R.id.text_money));
		assertEquals("已到账", text(row(list, 1), R.id.text_ali));
	}

	@Test
	public void bindWeChatHelpCopiesTheNumberAndOpensWeChat() {
		// Without a resolvable launcher entry for this package, the bind button would have nothing
		// to start.
		ResolveInfo weChat = new ResolveInfo();
		weChat.activityInfo = new ActivityInfo();
		weChat.activityInfo.packageName = "com.tencent.mm";
		weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), weChat);
		ActBindWxHelp a = start(ActBindWxHelp.class, new Intent());
		ListView steps = (ListView) a.findViewById(R.id.wx_help_view);
		assertEquals(4, steps.getAdapter().getCount());
		assertTrue(text(row(steps, 0), R.id.describe).contains("\"lhq_app\""));
		// The first step has no copy button; the second step's button copies the id.
		assertEquals(View.GONE, row(steps, 0).findViewById(R.id.copy).getVisibility());
		row(steps, 1).findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lhq_app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		a.findViewById(R.id.btn_bind_wx_guide).performClick();
		assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
	}
}
