package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.withdraw.ActAliWithdraw;
import com.calrerex.pocketmoney.activity.withdraw.ActWithdraw;
import com.calrerex.pocketmoney.activity.withdraw.ActWithdrawRecord;
import com.calrerex.pocketmoney.activity.withdraw.ActWxWithdraw;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.AccountWithdrawOps;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.service.DownloadService;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Generation-B withdraw screens against the stand-in: the hub, WeChat and Alipay withdrawal, binding
 * Alipay, the records and the bind-WeChat help.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawScreensTest {
	private static int sAccounts;
	private StandInServer server;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		server = TestServer.start();
		AccountWithdrawOps.registerAll(server);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
	}

	/** A fresh account on the server and logged in on the app; money in points (100 = 1 yuan). */
	private Rec account(int points, String phone, String wx) {
		int id = 32000 + ++sAccounts;
		Rec r = new Rec().set("Id", id).set("Account", "acc" + id).set("Phone", phone).set("WXAccount", wx)
				.set("AliPayAccount", "").set("Integral", points);
		synchronized (server) {
			server.table("Account").add(r);
		}
		EntAccount a = new EntAccount();
		a.setId(String.valueOf(id));
		a.setAccount("acc" + id);
		a.setPhone(phone);
		a.setWxAccount(wx);
		a.setMoney(String.format("%d.%02d", points / 100, points % 100));
		AppManager.setAccount(a);
		return r;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("condition not reached", condition.call());
	}

	private <T extends Activity> T start(Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
		started.add(c);
		return c.setup().get();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Picks an item of the action sheet that is showing. */
	private static void pick(String item) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no sheet item " + item);
	}

	private static Callable<Boolean> points(final Rec account, final int value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return account.i("Integral") == value;
			}
		};
	}

	@Test
	public void hubListsTypesAndDownloadsAndOpensRecords() throws Exception {
		account(1000, "13733330001", "");
		final ActWithdraw hub = start(ActWithdraw.class);
		ListView types = (ListView) hub.findViewById(R.id.view_type);
		assertEquals("支付宝提现", text(row(types, 0), R.id.introduction));
		final ListView list = (ListView) hub.findViewById(R.id.list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("美食菜谱", text(row(list, 0), R.id.text_task_name));
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent download = shadowOf(hub).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("downloadUrl").endsWith("/files/recipes.apk"));

		hub.findViewById(R.id.view_head).findViewById(R.id.submit).performClick();
		assertEquals(ActWithdrawRecord.class.getName(), next(hub));

		// no WeChat id: the dialog leads to the help; no phone: the dialog leads to binding one
		hub.onWithdrawTypeClick(R.string.wechat_money);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(ActBindWxHelp.class.getName(), next(hub));
		account(1000, "", "wx_1");
		ActWithdraw noPhone = start(ActWithdraw.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("提现前请先绑定手机号", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(ActBindPhone.class.getName(), next(noPhone));
		noPhone.onWithdrawTypeClick(R.string.wechat_money);
		assertEquals(ActWxWithdraw.class.getName(), next(noPhone));
	}

	@Test
	public void weChatWithdrawChecksTheAmountAgainstTheBalance() throws Exception {
		Rec account = account(2500, "13733330002", "wx_2");
		ActWxWithdraw a = start(ActWxWithdraw.class);
		assertEquals("25.00", text(a.getWindow().getDecorView(), R.id.withdraw_balance));
		a.findViewById(R.id.withdraw_submit_btn).performClick();
		assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.nickname).performClick();
		pick("30元");
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.nickname).performClick();
		pick("10元");
		assertEquals("10", text(a.getWindow().getDecorView(), R.id.nickname));
		a.findViewById(R.id.withdraw_submit_btn).performClick();
		waitUntil(points(account, 1500));
		Rec w = server.rowsOf("Withdrawal", "Account", account.s("Account")).get(0);
		assertEquals("3", w.s("PayForm"));
		assertEquals("10", w.s("Money"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null;
			}
		});
		assertEquals("提现申请已提交, 请留意微信到账", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
	}

	@Test
	public void bindAlipayThenWithdrawToIt() throws Exception {
		final Rec account = account(1500, "13733330003", "");
		final ActBindAli bind = start(ActBindAli.class);
		((EditText) bind.findViewById(R.id.et_alibind_account)).setText("zhang@example.com");
		((EditText) bind.findViewById(R.id.et_alibind_name)).setText("张三");
		bind.findViewById(R.id.btn_alibind_confirm).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		assertEquals("zhang@example.com", account.s("AliPayAccount"));
		assertEquals("张三", account.s("RealName"));
		assertEquals("zhang@example.com", AppManager.getAccount().getAlipayAccount());
		assertEquals(ActAliWithdraw.class.getName(), next(bind));

		ActAliWithdraw a = start(ActAliWithdraw.class);
		assertEquals("15.00元", text(a.getWindow().getDecorView(), R.id.text_balance));
		a.findViewById(R.id.text_ali).performClick();
		pick("10元");
		a.findViewById(R.id.submit).performClick();
		waitUntil(points(account, 500));
		assertEquals("1", server.rowsOf("Withdrawal", "Account", account.s("Account")).get(0).s("PayForm"));
	}

	@Test
	public void recordsListTheUsersWithdrawals() throws Exception {
		Rec account = account(0, "13733330004", "wx_4");
		synchronized (server) {
			server.table("Withdrawal").add(new Rec().set("Account", account.s("Account")).set("Money", 10)
					.set("Integral", 1000).set("PayForm", "3").set("Status", "1").set("CreateTime", "2024-06-01 10:00:00"));
			server.table("Withdrawal").add(new Rec().set("Account", account.s("Account")).set("Money", 30)
					.set("Integral", 3000).set("PayForm", "1").set("Status", "0").set("CreateTime", "2024-06-02 11:00:00"));
		}
		ActWithdrawRecord a = start(ActWithdrawRecord.class);
		final ListView list = (ListView) a.findViewById(android.R.id.list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2;
			}
		});
		View newest = row(list, 0);
		assertEquals("2024-06-02", text(newest, R.id.text_date));
		assertEquals("审核中", text(newest, R.id.text_ali));
		assertEquals("30", text(newest, R.id.text_money));
		assertEquals("3000", text(newest, R.id.text_withdraw_money));
		assertEquals("已到账", text(row(list, 1), R.id.text_ali));
	}

	@Test
	public void bindWeChatHelpCopiesTheNumberAndOpensWeChat() {
		ResolveInfo weChat = new ResolveInfo();
		weChat.activityInfo = new ActivityInfo();
		weChat.activityInfo.packageName = "com.tencent.mm";
		weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), weChat);
		ActBindWxHelp a = start(ActBindWxHelp.class);
		ListView steps = (ListView) a.findViewById(R.id.wx_help_view);
		assertEquals(4, steps.getAdapter().getCount());
		assertTrue(text(row(steps, 0), R.id.describe).contains("\"lhq_app\""));
		assertEquals(View.GONE, row(steps, 0).findViewById(R.id.copy).getVisibility());
		View copy = row(steps, 1).findViewById(R.id.copy);
		assertEquals(View.VISIBLE, copy.getVisibility());
		copy.performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lhq_app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btn_bind_wx_guide).performClick();
		assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
	}
}
