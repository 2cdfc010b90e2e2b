/*
 * Checks the notices screen and the points-detail screen against an in-process server. Each test
 * clears AppManager, may seed a fresh account with notices or point records, builds the activity,
 * then moves the ViewPager to a page and finds that page's fragment list by the tag
 * FragmentPagerAdapter gives it. Since replies arrive off the main thread, waitUntil idles the
 * main looper and polls a row count; drag sends synthetic touch events to trigger pull-to-refresh
 * and load-more. Row helpers offset by the list's header views, so row 0 is the first data row.
 */
package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.notice.ActNotice;
import com.calrerex.pocketmoney.activity.score.ActScoreContainer;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.util.HttpUtil;
import com.calrerex.pocketmoney.xml.XMLGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * 我的消息 (user tab needs an account, system tab, tap -> dialog, pull to refresh) and 积分明细
 * (filter pages from the server, each page's pay-log records paged) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeScoreTest {
	private static int sAccounts;
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// With no account set, the user tab shows its login prompt instead of a list.
		AppManager.clear();
	}

	private Rec freshAccount() {
		// The counter gives each call a new phone, e.g. the second call yields 13755550002 and Id
		// 32002.
		String phone = "1375555" + String.format("%04d", ++sAccounts);
		Rec acc = new Rec().set("Id", 32000 + sAccounts).set("Account", phone).set("Phone", phone).set("Integral", 0)
				.set("WXAccount", "wx" + phone);
		synchronized (server) {
			server.table("Account").add(acc);
		}
		EntAccount account = new EntAccount();
		account.setId(acc.s("Id"));
		account.setAccount(phone);
		AppManager.setAccount(account);
		return acc;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unlike a plain loop, the condition is asserted once more at the end, so a timeout after ten
	 * seconds fails with a message instead of passing silently.
	 */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("condition not reached", condition.call());
	}

	private static int rows(ListView list) {
		// Pull-to-refresh lists carry header views, which getCount includes but which are not data
		// rows.
		return list.getCount() - list.getHeaderViewsCount();
	}

	private static String rowText(ListView list, int row, int id) {
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Ten evenly spaced moves 50 ms apart, then a last move at the end point at 1000 ms and the
	 * release at 1010 ms, all at x = 50.
	 */
	private static void drag(ListView list, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 50, toY, 0));
		idle();
	}

	/** The list of the pager's page at index (the fragment's view inside the pager). */
	private static ListView page(ViewPager pager, int index) {
		pager.setCurrentItem(index);
		idle();
		android.support.v4.app.FragmentActivity act = (android.support.v4.app.FragmentActivity) pager.getContext();
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// which is how the page's ListView is found without touching the adapter.
		return (ListView) act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index)
				.getView().findViewById(android.R.id.list);
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void userTabOffersLoginWithoutAccountAndSystemTabListsNotices() throws Exception {
		ActNotice act = Robolectric.buildActivity(ActNotice.class).setup().get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager);
		ListView userList = page(pager, 0);
		View loading = ((View) userList.getParent()).findViewById(R.id.commonLayoutLoading);
		assertEquals("登录后才能查看用户消息", ((TextView) loading.findViewById(R.id.tv_loading_text)).getText().toString());
		loading.findViewById(R.id.btn_loading).performClick();
		assertEquals(ActLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		final ListView system = page(pager, 1);
		waitUntil(() -> rows(system) == 2);
		assertEquals("提现说明", rowText(system, 0, R.id.tv_content));
		assertEquals("欢迎使用零花钱", rowText(system, 1, R.id.tv_content));
		// Item positions include the header, so position 2 is data row 1, the notice the dialog
		// subtitle is checked against.
		system.performItemClick(null, 2, 0);
		idle();
		assertEquals("系统消息", dialogText(R.id.txt_title));
		assertEquals("欢迎使用零花钱", dialogText(R.id.txt_subtitle));
		// The dialog message ends with a newline and the notice's creation time.
		assertTrue(dialogText(R.id.txt_msg).endsWith("\n2024-05-01 09:00:00"));
	}

	@Test
	public void userTabListsTheAccountsNoticesAndRefreshesOnPullDown() throws Exception {
		Rec acc = freshAccount();
		synchronized (server) {
			server.table("Notice").add(new Rec().set("Account", acc.s("Account")).set("Title", "任务奖励已到账")
					.set("Content", "您完成的任务奖励100积分").set("CreateTime", "2026-01-02 10:00:00"));
			server.addPoints(acc, 500, "任务", "", "");
		}
		ActNotice act = Robolectric.buildActivity(ActNotice.class).setup().get();
		final ListView list = page((ViewPager) act.findViewById(R.id.viewPager), 0);
		waitUntil(() -> rows(list) == 1);
		// Position 1 is the first data row after the header.
		list.performItemClick(null, 1, 0);
		idle();
		assertEquals("用户消息", dialogText(R.id.txt_title));
		assertEquals("任务奖励已到账", dialogText(R.id.txt_subtitle));

		// A withdrawal made meanwhile shows after a pull-down.
		HttpUtil.request(XMLGenerator.getInstance().UserWithdraw(acc.s("Account"), "3"));
		// The notice dialog is closed before the gesture is sent to the list.
		ShadowDialog.getLatestDialog().dismiss();
		// The list must sit at its top for a downward drag from y 10 to 400 to count as
		// pull-to-refresh.
		list.setSelection(0);
		idle();
		drag(list, 10, 400);
		waitUntil(() -> rows(list) == 2);
		// The new withdrawal notice is listed above the older reward notice.
		assertEquals("提现申请已提交", rowText(list, 0, R.id.tv_content));
	}

	@Test
	public void scorePagesComeFromTheServerAndEachPageIsPaged() throws Exception {
		Rec acc = freshAccount();
		synchronized (server) {
			for (int i = 0; i < 12; i++) {
				// Twelve records of 100 to 111 points, 1266 in total, enough to cover the
				// 500-point withdrawal below.
				server.addPoints(acc, 100 + i, "任务" + i, "", "");
			}
		}
		HttpUtil.request(XMLGenerator.getInstance().UserWithdraw(acc.s("Account"), "5"));
		ActScoreContainer act = Robolectric.buildActivity(ActScoreContainer.class).setup().get();
		final ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager_score);
		// The adapter is set only after the filter pages arrive from the server, so the tab titles
		// can be read only after this wait.
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(View.VISIBLE, act.findViewById(R.id.tabs).getVisibility());
		assertEquals("全部", pager.getAdapter().getPageTitle(0));
		assertEquals("收入", pager.getAdapter().getPageTitle(1));
		assertEquals("支出", pager.getAdapter().getPageTitle(2));

		final ListView all = page(pager, 0);
		// The first load shows 10 of the 13 records; jumping to the last row and dragging upward
		// loads the remaining 3.
		waitUntil(() -> rows(all) == 10);
		all.setSelection(all.getCount() - 1);
		idle();
		drag(all, 300, 20);
		waitUntil(() -> rows(all) == 13);

		final ListView out = page(pager, 2);
		waitUntil(() -> rows(out) == 1);
		// The withdrawal of 5 costs 500 points and is the only record on the expense page.
		assertEquals("-500积分", rowText(out, 0, R.id.tv_score));
		assertEquals("提现 5元", rowText(out, 0, R.id.tv_description));
		final ListView in = page(pager, 1);
		waitUntil(() -> rows(in) == 10);
		// The income page also loads 10 of its 12 records, newest first, so the 111-point record
		// leads.
		assertEquals("+111积分", rowText(in, 0, R.id.tv_score));
	}
}
