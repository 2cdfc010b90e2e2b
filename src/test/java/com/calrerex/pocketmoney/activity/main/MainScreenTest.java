package com.calrerex.pocketmoney.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.ActAboutUs;
import com.calrerex.pocketmoney.activity.ActBindWeChat;
import com.calrerex.pocketmoney.activity.ActEarnRecord;
import com.calrerex.pocketmoney.activity.ActFeedBack;
import com.calrerex.pocketmoney.activity.ActGuide;
import com.calrerex.pocketmoney.activity.ActLauncher;
import com.calrerex.pocketmoney.activity.ActLogin;
import com.calrerex.pocketmoney.activity.ActLoginTmp;
import com.calrerex.pocketmoney.activity.ActUnionEarnRecord;
import com.calrerex.pocketmoney.activity.ActUserInfo;
import com.calrerex.pocketmoney.activity.ActWithdraw;
import com.calrerex.pocketmoney.activity.lottery.ActLotteryRecord;
import com.calrerex.pocketmoney.activity.task.FrgHighTaskContainer;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.PreferencesHelper;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.service.DownloadService;
import com.calrerex.pocketmoney.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import cn.dow.android.DOW;
import com.chuannuo.tangguo.TangGuoWall;
import rei.jds.adl.os.PointsManager;

/** ActMain and its tabs, the launcher and ActLoginTmp against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Static, so every call to account() in this run gets a new phone and Id.
	 */
	private static int sAccounts;
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// Tests that never call account() rely on this to run logged out. An example is tabs three
		// and four opening ActLogin.
		AppManager.clear();
	}

	/** A new server account (no invite code yet), logged in unless phone is null on return. */
	private String account(String wx, int points, boolean logIn) {
		// The counter is padded to four digits, so the 7th account is "13788880007".
		String phone = "1378888" + String.format("%04d", ++sAccounts);
		// Table changes are made while holding the server's monitor, as every other seeding block
		// in these tests does.
		synchronized (server) {
			// Id is 37000 + n. IntegralEarning is points + 200, so an account with 420 points
			// shows a total of 620. The empty InvitationCode is what brings up the red packet.
			server.table("Account").add(new Rec().set("Id", 37000 + sAccounts).set("Account", phone).set("Phone", phone)
					.set("Password", "123456").set("Name", "用户" + sAccounts).set("WXAccount", wx).set("Integral", points)
					.set("TodayIntegral", 30).set("TodayDate", StandInServer.today()).set("IntegralEarning", points + 200).set("InvitationCode", ""));
		}
		// Logging in only sets the local account; no request is sent here.
		if (logIn) {
			EntAccount a = new EntAccount();
			a.setAccount(phone);
			a.setPassword("123456");
			AppManager.setAccount(a);
		}
		return phone;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles once, then polls for up to 10 s. Each round sleeps 20 ms of real time and moves the
	 * looper clock 20 ms. The final assert fails the test instead of letting a timeout pass
	 * silently.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			later(20);
		}
		assertTrue("condition not reached", condition.call());
	}

	/**
	 * Runs every message on the main looper that falls due within the next ms of its clock.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** ActMain past its splash. */
	private static ActMain main() {
		ActMain act = Robolectric.buildActivity(ActMain.class).setup().get();
		// The splash hides at 3000 ms (see the first test), so this leaves ActMain past it.
		later(3000);
		return act;
	}

	private static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	private static String cls(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Returns the view of the visible fragment, or null if none is visible.
	 */
	private static View tab(ActMain act, int rbtn) {
		act.findViewById(rbtn).performClick();
		idle();
		for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f.getView();
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Drags the list up from its last row, or down from its top. */
	private static void drag(ListView list, boolean up) {
		// Starts at the edge the drag pulls from: the last row for loading more, the top for
		// refreshing.
		list.setSelection(up ? list.getCount() - 1 : 0);
		idle();
		long t = SystemClock.uptimeMillis();
		// Thirteen events: i = 0 is ACTION_DOWN (0), i = 12 is ACTION_UP (1), and the rest are
		// ACTION_MOVE (2).
		for (int i = 0; i <= 12; i++) {
			// The offset grows 30 px a step and stops at 300 px from i = 10. Pulling up, y goes
			// from 330 to 30; pulling down, from 10 to 310.
			int d = Math.min(i, 10) * 30;
			// Events are 50 ms apart, and the last two come 1000 ms later at the same position, so
			// the finger rests before lifting and the drag ends without a fling.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + (i > 10 ? 1000 : 0), i == 0 ? 0 : i == 12 ? 1 : 2, 50, up ? 330 - d : 10 + d, 0));
		}
		idle();
	}

	/** Clicks a view of the latest dialog. */
	private static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	private static String dialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg);
	}

	@Test
	public void splashHidesAfterThreeSecondsThenVersionCheckAndRedPacket() throws Exception {
		account("", 0, true);
		// Num "2" makes ActMain offer an update. The finally block puts back "1" so later tests
		// see no update prompt.
		Rec version = server.table("Version").get(0);
		version.set("Num", "2");
		try {
			long t0 = SystemClock.uptimeMillis();
			ActMain act = Robolectric.buildActivity(ActMain.class).setup().get();
			// Subtracts the time setup already took, so the check lands 100 ms before the 3000 ms
			// mark.
			later(2900 - (SystemClock.uptimeMillis() - t0));
			assertEquals(View.VISIBLE, act.findViewById(R.id.splash).getVisibility());
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
			later(100);
			assertEquals(View.GONE, act.findViewById(R.id.splash).getVisibility());
			// The first dialog shown is the red packet. The version dialog only comes after its
			// check returns.
			assertNotNull(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.btn_has_invite_code));
			waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
			assertEquals("新版本 V1.0 已发布, 是否下载更新?", dialogText());
			dialogClick(R.id.btn_ok);
			Intent service = shadowOf(act).getNextStartedService();
			assertEquals(DownloadService.class.getName(), cls(service));
			assertEquals(version.s("Url"), service.getStringExtra("downloadUrl"));
		} finally {
			version.set("Num", "1");
		}
	}

	@Test
	public void redPacketSendsTheInviteCodeAndSavesItOnTheAccount() throws Exception {
		final String phone = account("", 0, true);
		main();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialogClick(R.id.btn_has_invite_code);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_view2).getVisibility());
		dialogClick(R.id.btn_ok);
		assertEquals("请输入邀请ID", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_invite_code)).setText("0");
		// "0" is refused as an invalid code and leaves the dialog open. "10001" below is accepted
		// and closes it.
		dialogClick(R.id.btn_ok);
		assertEquals("非法的邀请ID", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_invite_code)).setText("10001");
		dialogClick(R.id.btn_ok);
		assertFalse(dialog.isShowing());
		waitUntil(() -> !AppManager.getAccount().canShowRedPacket());
		assertEquals("10001", server.findAccount(phone).s("InvitationCode"));
		// The account saved under the last-login key now carries the code.
		assertTrue(ToolPreferences.getString(RuntimeEnvironment.getApplication(), PreferencesHelper.getLastLoginAccount()).contains("10001"));
	}

	@Test
	public void noInviteCodeIsKeptWithoutRewardAndTheRedPacketStaysAway() throws Exception {
		final String phone = account("", 0, true);
		main();
		dialogClick(R.id.btn_no_invite_code);
		waitUntil(() -> !AppManager.getAccount().canShowRedPacket());
		// Declining is stored as "0" and awards no points. A second ActMain then shows no new
		// dialog.
		assertEquals("0", server.findAccount(phone).s("InvitationCode"));
		assertEquals(0, server.points(phone));
		int shown = ShadowDialog.getShownDialogs().size();
		main();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void tabOneIsTheTaskCenterAndTabsThreeAndFourNeedAnAccount() {
		ActMain act = main();
		assertTrue(act.getSupportFragmentManager().getFragments().get(0) instanceof FrgHighTaskContainer);
		assertTrue(((RadioButton) act.findViewById(R.id.rbtn1)).isChecked());
		// Without an account, both tabs start ActLogin, and 500 ms later the bar is back on tab
		// one.
		for (int rbtn : new int[]{R.id.rbtn3, R.id.rbtn4}) {
			act.findViewById(rbtn).performClick();
			assertEquals(ActLogin.class.getName(), cls(next(act)));
			later(500);
			assertTrue(((RadioButton) act.findViewById(R.id.rbtn1)).isChecked());
		}
	}

	@Test
	public void tabTwoListsRecommendedAppsPagedAndOffersTheDownload() throws Exception {
		synchronized (server) {
			for (int i = 0; i < 10; i++) {
				server.table("App").add(new Rec().set("GUID", "app-" + i).set("Title", "应用" + i).set("Packet", "u" + i)
						.set("PacketName", "com.example.app" + i).set("Size", "1.0").set("RecommendGrade", 1));
			}
		}
		ActMain act = main();
		View frg = tab(act, R.id.rbtn2);
		final ListView list = (ListView) frg.findViewById(R.id.lv_list);
		// The count is one header, the title row and a first page of 10 apps.
		waitUntil(() -> list.getCount() == 1 + 1 + 10);
		assertEquals("免费推荐，没有积分奖励", text(list.getAdapter().getView(1, null, list), R.id.tv_text));
		assertEquals("美食菜谱", text(list.getAdapter().getView(2, null, list), R.id.tv_title));
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Position 1 is the title row.
		list.performItemClick(null, 1, 0);
		assertEquals("the title row offers no download", dialogs, ShadowDialog.getShownDialogs().size());
		// A failed pull-up asks for the same page the next time.
		int toasts = ShadowToast.shownToastCount();
		// Requests to "/off" fail. The finally block restores the address so later requests reach
		// the server.
		HttpUtil.setServerUrl(server.getUrl() + "/off");
		try {
			drag(list, true);
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		} finally {
			HttpUtil.setServerUrl(server.getUrl());
		}
		// After the failed pull-up, the same page is asked for again and adds 3 rows. The next
		// pull-up reports the last page.
		drag(list, true);
		waitUntil(() -> list.getCount() == 1 + 1 + 13);
		drag(list, true);
		waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));

		list.performItemClick(null, 3, 0);
		assertEquals("确定要下载英语单词吗?", dialogText());
		dialogClick(R.id.btn_ok);
		Intent service = shadowOf(act).getNextStartedService();
		assertEquals(DownloadService.class.getName(), cls(service));
		assertTrue(service.getBooleanExtra("recommend", false));
		assertEquals("英语单词", service.getStringExtra("softName"));

		// Once the package is installed, confirming shows "already installed" and starts no
		// service.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.words";
		shadowOf(act.getPackageManager()).installPackage(installed);
		list.performItemClick(null, 3, 0);
		dialogClick(R.id.btn_ok);
		assertEquals("您已经安装过英语单词了", dialogText());
		assertNull(shadowOf(act).getNextStartedService());
	}

	@Test
	public void tabThreeShowsEarningsAndTodaysRecords() throws Exception {
		account("wx", 420, true);
		ActMain act = main();
		final View frg = tab(act, R.id.rbtn3);
		// The balance is 420, today 30, and the total 620 = 420 + 200 from account().
		waitUntil(() -> "420".equals(text(frg, R.id.tv_remain_money)));
		assertEquals("30", text(frg, R.id.tv_today_earning));
		assertEquals("620", text(frg, R.id.tv_total_earning));
		frg.findViewById(R.id.rl_today_earning).performClick();
		Intent intent = next(act);
		assertEquals(ActEarnRecord.class.getName(), cls(intent));
		// Today's earnings open ActEarnRecord with today's date as yyyy-MM-dd. The first menu row
		// opens the account detail with no date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), intent.getStringExtra("date"));
		ListView menu = (ListView) frg.findViewById(R.id.lv_list);
		menu.performItemClick(null, 0, 0);
		intent = next(act);
		assertEquals("账户明细", intent.getStringExtra("title"));
		assertNull(intent.getStringExtra("date"));
	}

	@Test
	public void tabFourWithdrawsThroughActWithdrawWithinItsRules() throws Exception {
		// At 100 points a yuan, 1250 points allow at most 12 whole yuan. Withdrawing 5 leaves 750.
		final String phone = account("wx", 1250, true);
		ActMain act = main();
		final View frg = tab(act, R.id.rbtn4);
		waitUntil(() -> "1250".equals(text(frg, R.id.tv_remain_money)));
		assertEquals(AppManager.getAccount().getName(), text(frg, R.id.tv_name));
		assertEquals("已绑定微信", text(frg, R.id.tv_bind_wechat));
		frg.findViewById(R.id.btn_withdraw).performClick();
		Intent request = next(act);
		assertEquals(ActWithdraw.class.getName(), cls(request));

		// ActWithdraw takes whole yuan up to the balance and returns the amount.
		ActWithdraw withdraw = Robolectric.buildActivity(ActWithdraw.class, request).setup().get();
		((EditText) withdraw.findViewById(R.id.et_content)).setText("13");
		withdraw.findViewById(R.id.btn_ok).performClick();
		assertEquals("最多只能提现12元", text(withdraw.getWindow().getDecorView(), R.id.tv_warn));
		((EditText) withdraw.findViewById(R.id.et_content)).setText("5");
		withdraw.findViewById(R.id.btn_ok).performClick();
		assertTrue(withdraw.isFinishing());
		// Hands ActWithdraw's result to the host, the way onActivityResult would get it.
		shadowOf(act).receiveResult(request, Activity.RESULT_OK, shadowOf(withdraw).getResultIntent());
		waitUntil(() -> "750".equals(text(frg, R.id.tv_remain_money)));
		assertEquals(750, server.points(phone));
		assertEquals("提现成功, 请到微信核对!", ShadowToast.getTextOfLatestToast());

		frg.findViewById(R.id.btn_withdraw).performClick();
		// A second withdraw within 5 minutes is refused in the app and starts no activity.
		assertEquals("5分钟内只能提现一次, 请稍后再试", dialogText());
		assertNull(next(act));

		// Pull to refresh reloads the profile.
		server.findAccount(phone).set("Integral", 900);
		ListView root = (ListView) frg.findViewById(R.id.lv_list);
		drag(root, false);
		waitUntil(() -> "900".equals(text(frg, R.id.tv_remain_money)));

		// A refresh that gets no answer keeps the user logged in.
		View header = ((ViewGroup) root.getAdapter().getView(0, null, root)).getChildAt(0);
		HttpUtil.setServerUrl(server.getUrl() + "/off");
		try {
			drag(root, false);
			waitUntil(() -> header.getVisibility() == View.GONE);
		} finally {
			HttpUtil.setServerUrl(server.getUrl());
		}
		assertNotNull(AppManager.getAccount());
		assertEquals("900", text(frg, R.id.tv_remain_money));
	}

	@Test
	public void tabFourRefusesWithdrawWithoutWeChatOrPointsAndOpensItsScreens() throws Exception {
		account("", 1250, true);
		ActMain act = main();
		View frg = tab(act, R.id.rbtn4);
		waitUntil(() -> "1250".equals(text(frg, R.id.tv_remain_money)));
		assertEquals("未绑定微信", text(frg, R.id.tv_bind_wechat));
		frg.findViewById(R.id.btn_withdraw).performClick();
		// The dialog's OK leads to ActBindWeChat after a delay that later(350) covers.
		dialogClick(R.id.btn_ok);
		later(350);

		assertEquals(ActBindWeChat.class.getName(), cls(next(act)));

		// With WeChat set locally and 99 shown, the under-100 refusal goes by the balance on
		// screen.
		AppManager.getAccount().setWxAccount("wx");
		((TextView) frg.findViewById(R.id.tv_remain_money)).setText("99");
		frg.findViewById(R.id.btn_withdraw).performClick();
		assertEquals("账户积分余额不足100, 无法提现", ShadowToast.getTextOfLatestToast());

		frg.findViewById(R.id.iv_head).performClick();
		assertEquals(ActUserInfo.class.getName(), cls(next(act)));
		ListView functions = (ListView) frg.findViewById(R.id.lv_function);
		ListView menu = (ListView) ((View) functions.getParent()).findViewById(R.id.lv_list);
		// The first two come from rows 0 and 1 of lv_function, and the last two from rows 0 and 1
		// of lv_list.
		Class<?>[] opened = {ActUnionEarnRecord.class, ActLotteryRecord.class, ActFeedBack.class, ActAboutUs.class};
		for (int i = 0; i < 4; i++) {
			ListView list = i < 2 ? functions : menu;
			list.performItemClick(null, i % 2, 0);
			assertEquals(opened[i].getName(), cls(next(act)));
		}

		// Log out: the account is cleared and the bar goes back to tab one.
		menu.performItemClick(null, 2, 0);
		// Row 2 of the menu is log out. 1600 ms later the account and the saved login are gone.
		dialogClick(R.id.btn_ok);
		later(1600);
		assertNull(AppManager.getAccount());
		assertNull(ToolPreferences.getString(act, PreferencesHelper.getLastLoginAccount()));
		assertTrue(((RadioButton) act.findViewById(R.id.rbtn1)).isChecked());
	}

	/**
	 * Reads a private field; o is null for a static field.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void refreshAfterLogInGivesTheOfferWallsTheAccountAndBackTwiceExits() throws Exception {
		ActMain act = main();
		// Still null here; the broadcast below with an account sets it.
		assertNull(AppManager.appConnectInstance);
		String phone = account("", 0, true);
		// This broadcast makes ActMain hand the new account's phone to the offer walls.
		act.sendBroadcast(new Intent("com.calrerex.pocketmoney.REFRESH_MAIN_UI"));
		idle();
		assertEquals(phone, DOW.getInstance(act).getUserId());
		assertEquals(phone, field(TangGuoWall.class, null, "sUserId"));
		assertNotNull(AppManager.appConnectInstance);
		// Youmi's earn and balance callbacks are registered.
		for (String notifies : new String[]{"mEarnNotifies", "mChangeNotifies"}) {
			// The activity must be in both of PointsManager's listener lists.
			assertTrue(((java.util.List<?>) field(PointsManager.class, PointsManager.getInstance(act), notifies)).contains(act));
		}
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_has_invite_code));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second back press calls System.exit(0). The SecurityManager turns that into a
		// SecurityException so the test JVM keeps running.
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything else, including putting the old manager back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the second press did not exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void actLoginTmpLogsInBehindItsSplashThenOpensActMain() throws Exception {
		account("", 0, true);
		final ActLoginTmp act = Robolectric.buildActivity(ActLoginTmp.class).setup().get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.splash).getVisibility());
		// ActLoginTmp logs in behind its splash. It then finishes and opens ActMain.
		later(1000);
		waitUntil(() -> act.isFinishing());
		assertEquals(ActMain.class.getName(), cls(next(act)));

		AppManager.getAccount().setPassword("wrong1");
		// With a wrong password, it shows a toast, hides the splash and stays open.
		final ActLoginTmp failed = Robolectric.buildActivity(ActLoginTmp.class).setup().get();
		later(1000);
		waitUntil(() -> ShadowToast.getLatestToast() != null && !failed.isFinishing()
				&& failed.findViewById(R.id.splash).getVisibility() == View.GONE);
	}

	@Test
	public void launcherOpensTheGuideOnFirstUseElseActMain() {
		// Order matters: the first launch counts as first use and opens ActGuide, and the second
		// opens ActMain.
		for (boolean first : new boolean[]{true, false}) {
			ActLauncher act = Robolectric.buildActivity(ActLauncher.class).setup().get();
			later(700);
			assertEquals((first ? ActGuide.class : ActMain.class).getName(), cls(next(act)));
		}
	}
}
