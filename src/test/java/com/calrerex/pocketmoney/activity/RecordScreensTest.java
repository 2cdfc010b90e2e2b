/*
 * Checks the record screens (ActEarnRecord, ActUnionEarnRecord and ActLotteryRecord's two
 * fragments) by seeding rows straight into the server's tables and reading the lists back through
 * their adapters. Each test makes a fresh account with no records, so rows from earlier tests
 * never show up. It starts the screen with its intent extras and polls with waitUntil while the
 * requests run on other threads. Paging is driven by real touch drags on the ListView: pullUp asks
 * for the next page and pullDown reloads the first. failedPullUp points HttpUtil at a wrong path
 * for one pull, to check that a failed page keeps the rows and can be asked for again. Empty and
 * error states are read from the loading layout through loadingText.
 */
package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.lottery.ActLotteryRecord;
import com.calrerex.pocketmoney.activity.lottery.FrgAll;
import com.calrerex.pocketmoney.activity.lottery.FrgLottery;
import com.calrerex.pocketmoney.common.view.CommonLayoutLoading;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The record screens against the stand-in server: finished tasks (all or one day's), the points log,
 * the lottery records behind the header's tags, and their empty and error states.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
	/**
	 * GUIDs of tasks the server already holds. The asserts show rows for TASK1 titled 天气预报 and
	 * rows for TASK2 titled 记账本.
	 */
	private static final String TASK1 = "7c0e1a52-0001-4e8a-9a10-000000000001";
	private static final String TASK2 = "7c0e1a52-0002-4e8a-9a10-000000000002";
	/**
	 * Counter that is incremented before each use, so successive freshAccount calls get distinct
	 * phones and Ids.
	 */
	private static int sAccounts;

	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/** Logs in a fresh account that exists on the server and has no records. */
	private String freshAccount() {
		// For example, the third call yields phone 13699990003 and Id 29003.
		String phone = "1369999" + String.format("%04d", ++sAccounts);
		add("Account", new Rec().set("Id", 29000 + sAccounts).set("Account", phone).set("Phone", phone).set("Integral", 0));
		logIn(phone);
		return phone;
	}

	/**
	 * Only the phone is set locally. The screens send it with their requests, so a phone the
	 * server lacks gets the server's error in the last test.
	 */
	private void logIn(String phone) {
		EntAccount account = new EntAccount();
		account.setAccount(phone);
		AppManager.setAccount(account);
	}

	private void add(String table, Rec row) {
		// Every table change in these tests is made while holding the server's monitor.
		synchronized (server) {
			server.table(table).add(row);
		}
	}

	private void addTrade(String phone, String task, String status, String finishTime, int integral) {
		// The GUID joins the phone and the finish time, so two trades of one account need
		// different finish times. CreateTime is set to the same value.
		add("Trade", new Rec().set("GUID", "t-" + phone + "-" + finishTime).set("AGUID", task).set("Account", phone)
				.set("Status", status).set("CreateTime", finishTime).set("FinishTime", finishTime).set("Integral", integral));
	}

	private void addPayLog(String phone, String title, String payType, String payForm, int integral, String time) {
		add("PayLog", new Rec().set("Account", phone).set("Title", title).set("PayType", payType).set("PayForm", payForm)
				.set("Integral", integral).set("CreateTime", time));
	}

	private void addLottery(String phone, String event, String prize, String category, int used, int won, String time) {
		add("Lottery", new Rec().set("Account", phone).set("EventName", event).set("PrizeName", prize)
				.set("Category", category).set("UseIntegral", used).set("PrizeIntegral", won).set("LotteryTime", time));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds. The final assert checks the condition again, so a timeout
		// fails with a message instead of passing silently.
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			// The sleep lets request threads progress, and each idle runs what they posted back to
			// the main looper.
			Thread.sleep(20);
			idle();
		}
		assertTrue("condition not reached", condition.call());
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The intents here are built without a component, so the class is set before the activity
		// is built from them.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static int rows(ListView list) {
		// Counts only data rows. With one header, one footer and 10 records, getCount is 12 and
		// this returns 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of a view in a row, as the list's adapter draws it. */
	private static String rowText(ListView list, int row, int id) {
		ListAdapter adapter = list.getAdapter();
		// Row 0 is the first data row, so the header count is added to get the adapter position.
		View view = adapter.getView(row + list.getHeaderViewsCount(), null, list);
		TextView tv = (TextView) view.findViewById(id);
		// A hidden view yields (hidden), so an assert can tell a hidden amount from an empty one.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "(hidden)";
	}

	private static String loadingText(View root, int id) {
		CommonLayoutLoading loading = (CommonLayoutLoading) root.findViewById(id);
		// (gone) means the loading layout is not shown at all, as after a load that returned rows.
		if (loading.getVisibility() != View.VISIBLE) {
			return "(gone)";
		}
		View image = loading.findViewById(R.id.iv_image);
		String text = ((TextView) loading.findViewById(R.id.tv_loading_text)).getText().toString();
		// The [image] prefix marks a visible picture. [image]暂无记录 is the empty state with its
		// picture, and a bare text is a message shown without one.
		return (image.getVisibility() == View.VISIBLE ? "[image]" : "") + text;
	}

	private static void drag(ListView list, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		// One DOWN, then ten MOVEs spread evenly from fromY to toY, 50 ms apart. From 10 to 400
		// the steps are 39 px each.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// A last MOVE holds the finger at toY until 1000 ms, and the UP comes 10 ms later, so the
		// release follows a pause at the end of the drag.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 50, toY, 0));
		idle();
	}

	private static void pullDown(ListView list) {
		// Jumping to the first item and laying out puts the list at its top, where a downward drag
		// acts as a pull-down.
		list.setSelection(0);
		idle();
		drag(list, 10, 400);
	}

	private static void pullUp(ListView list) {
		// Likewise, the last item puts the list at its bottom, so the upward drag asks for the
		// next page.
		list.setSelection(list.getCount() - 1);
		idle();
		drag(list, 400, 100);
	}

	/** A pull-up whose request fails (the stand-in answers 404 under a wrong path); the rows stay. */
	private void failedPullUp(ListView list) throws Exception {
		// The row count and the toast count before the pull are kept. A new toast marks that the
		// failed request has been reported.
		int rows = rows(list), toasts = ShadowToast.shownToastCount();
		HttpUtil.setServerUrl(server.getUrl() + "/none");
		try {
			pullUp(list);
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		} finally {
			// The finally block calls TestServer.start() again, as setUp does, even if the wait
			// fails. The successful pull-ups that follow in the tests rely on this.
			TestServer.start();
		}
		// A failed page must leave the listed rows as they were.
		assertEquals(rows, rows(list));
	}

	@Test
	public void finishedTasksOfOneDayOrAllAreListedRefreshedAndPaged() throws Exception {
		final String phone = freshAccount();
		// Eleven finished trades on one day, at minutes 0 to 10: more than one page of 10.
		for (int i = 0; i < 11; i++) {
			addTrade(phone, TASK1, "2", String.format("2026-03-02 10:%02d:00", i), 100);
		}
		// One finished trade falls on another day, so only the undated list shows it. One
		// unfinished trade (Status 1) falls on the same day, and no list shows it.
		addTrade(phone, TASK2, "2", "2026-03-01 09:00:00", 150);
		addTrade(phone, TASK2, "1", "2026-03-02 11:00:00", 150);

		// One day's records: the first page, newest first, then the next page on a pull-up.
		Activity act = start(ActEarnRecord.class, new Intent().putExtra("title", "今日收益").putExtra("date", "2026-03-02"));
		final ListView list = (ListView) act.findViewById(R.id.lv_list);
		// The first page holds 10 rows, newest first, so row 0 is the minute-10 trade.
		waitUntil(() -> rows(list) == 10);
		assertEquals("今日收益", ((TextView) act.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals("(gone)", loadingText(act.getWindow().getDecorView(), R.id.common_lay_loading));
		assertEquals("天气预报", rowText(list, 0, R.id.tv_title));
		assertEquals("完成时间：2026-03-02 10:10:00", rowText(list, 0, R.id.tv_time));
		assertEquals("+100积分", rowText(list, 0, R.id.tv_earned));
		// The failed pull-up comes first, so the next pull shows that the page is asked for again.
		// The 11th row is the minute-0 trade.
		failedPullUp(list);
		pullUp(list);
		waitUntil(() -> rows(list) == 11);
		assertEquals("完成时间：2026-03-02 10:00:00", rowText(list, 10, R.id.tv_time));
		// A pull-up past the last record only shows a toast and adds nothing.
		pullUp(list);
		waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(list));

		// A pull-down reloads the first page with what has been finished meanwhile.
		addTrade(phone, TASK2, "2", "2026-03-02 12:00:00", 150);
		pullDown(list);
		// After the pull-down the new TASK2 trade is newest, and the list is back to one page of
		// 10.
		waitUntil(() -> "记账本".equals(rowText(list, 0, R.id.tv_title)));
		assertEquals(10, rows(list));

		// Without a date every finished task is listed.
		Activity all = start(ActEarnRecord.class, new Intent().putExtra("title", "收益记录"));
		final ListView allList = (ListView) all.findViewById(R.id.lv_list);
		waitUntil(() -> rows(allList) == 10);
		pullUp(allList);
		// Without a date every finished trade shows: the 12 of that day plus the one from the
		// other day make 13. The oldest, last, is the 150-point trade.
		waitUntil(() -> rows(allList) == 13);
		assertEquals("+150积分", rowText(allList, 12, R.id.tv_earned));
	}

	@Test
	public void pointsLogTellsIncomeFromExpense() throws Exception {
		String phone = freshAccount();
		// PayType 1 rows are shown as income with a plus sign and PayType 2 as expense with a
		// minus. The first row's PayForm adds a bracketed source name to its title. Rows come
		// newest first.
		addPayLog(phone, "积分墙奖励", "1", "youmi", 3000, "2026-03-01 12:00:00");
		addPayLog(phone, "记账本", "1", "", 150, "2026-03-02 11:06:00");
		addPayLog(phone, "提现", "2", "", 2000, "2026-03-03 09:00:00");
		Activity act = start(ActUnionEarnRecord.class, new Intent().putExtra("title", "收支明细"));
		final ListView list = (ListView) act.findViewById(R.id.lv_list);
		waitUntil(() -> rows(list) == 3);
		assertEquals("收支明细", ((TextView) act.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals("提现", rowText(list, 0, R.id.tv_title));
		assertEquals("2026-03-03 09:00:00", rowText(list, 0, R.id.tv_time));
		assertEquals("-2000积分", rowText(list, 0, R.id.tv_earned));
		assertEquals("记账本", rowText(list, 1, R.id.tv_title));
		assertEquals("+150积分", rowText(list, 1, R.id.tv_earned));
		assertEquals("积分墙奖励(有米)", rowText(list, 2, R.id.tv_title));
		assertEquals("+3000积分", rowText(list, 2, R.id.tv_earned));
	}

	@Test
	public void aFailedPullUpIsAskedAgainAndReusedRowsShowTheirAmount() throws Exception {
		String phone = freshAccount();
		for (int i = 0; i < 10; i++) {
			addPayLog(phone, "签到", "1", "", 10, String.format("2026-03-02 10:%02d:00", i));
			addLottery(phone, "幸运大转盘", "", "0", 10, 0, String.format("2026-03-02 10:%02d:00", i));
		}
		// PayType 0 is neither income nor expense. Being the oldest record, it lands as row 10 on
		// the second page.
		addPayLog(phone, "调整", "0", "", 5, "2026-03-01 10:00:00");
		// Lottery rows: 10 spins plus an older exchange and an older spin. The left list leaves
		// out the exchange (Category 2) and ends with 11 rows; the all list ends with 12.
		addLottery(phone, "积分兑换", "话费10元", "2", 1000, 0, "2026-03-01 10:00:00");
		addLottery(phone, "幸运大转盘", "", "0", 10, 0, "2026-03-01 09:00:00");
		Activity log = start(ActUnionEarnRecord.class, new Intent().putExtra("title", "收支明细"));
		final ListView logList = (ListView) log.findViewById(R.id.lv_list);
		waitUntil(() -> rows(logList) == 10);
		failedPullUp(logList);
		pullUp(logList);
		waitUntil(() -> rows(logList) == 11);
		// A row that drew the neither-in-nor-out record, reused for a pay-in one, shows the amount again.
		ListAdapter adapter = logList.getAdapter();
		// Row 10's view is fetched fresh and then passed back as convertView for row 0. The
		// adapter must set the amount visible again rather than keep the GONE from the earlier
		// row.
		View reused = adapter.getView(10 + logList.getHeaderViewsCount(), null, logList);
		assertEquals(View.GONE, reused.findViewById(R.id.tv_earned).getVisibility());
		adapter.getView(logList.getHeaderViewsCount(), reused, logList);
		assertEquals("+10积分", ((TextView) reused.findViewById(R.id.tv_earned)).getText().toString());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_earned).getVisibility());

		ActLotteryRecord act = start(ActLotteryRecord.class, new Intent());
		FrgLottery left = (FrgLottery) act.getSupportFragmentManager().findFragmentById(R.id.id_container);
		final ListView leftList = (ListView) left.getView().findViewById(android.R.id.list);
		waitUntil(() -> rows(leftList) == 10);
		failedPullUp(leftList);
		pullUp(leftList);
		waitUntil(() -> rows(leftList) == 11);
		act.findViewById(R.id.rbtn_right).performClick();
		idle();
		View right = null;
		// The right fragment is known only after the tag switch, so it is found among the
		// manager's fragments; the last FrgAll wins.
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			right = f instanceof FrgAll ? f.getView() : right;
		}
		final ListView rightList = (ListView) right.findViewById(android.R.id.list);
		waitUntil(() -> rows(rightList) == 10);
		failedPullUp(rightList);
		pullUp(rightList);
		waitUntil(() -> rows(rightList) == 12);
	}

	@Test
	public void lotteryRecordsWonAndAllAreSwitchedByTheHeaderTags() throws Exception {
		String phone = freshAccount();
		addLottery(phone, "幸运大转盘", "", "0", 10, 0, "2026-03-01 18:00:00");
		addLottery(phone, "幸运大转盘", "50零花钱", "1", 0, 50, "2026-03-01 18:01:00");
		addLottery(phone, "积分兑换", "话费10元", "2", 1000, 0, "2026-03-02 09:00:00");
		ActLotteryRecord act = start(ActLotteryRecord.class, new Intent());
		final FrgLottery left = (FrgLottery) act.getSupportFragmentManager().findFragmentById(R.id.id_container);
		final ListView leftList = (ListView) left.getView().findViewById(android.R.id.list);
		// The left tab lists the spin that lost and the one that won, leaving out the exchange.
		waitUntil(() -> rows(leftList) == 2);
		assertEquals("幸运大转盘", rowText(leftList, 0, R.id.tv_title));
		// The prize name is bracketed. A win shows +PrizeIntegral, and a spending record shows
		// -UseIntegral.
		assertEquals("(50零花钱)", rowText(leftList, 0, R.id.tv_prize));
		assertEquals("+50", rowText(leftList, 0, R.id.tv_score));
		assertEquals("-10", rowText(leftList, 1, R.id.tv_score));

		act.findViewById(R.id.rbtn_right).performClick();
		idle();
		FrgAll right = null;
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (f instanceof FrgAll) {
				right = (FrgAll) f;
			}
		}
		final ListView rightList = (ListView) right.getView().findViewById(android.R.id.list);
		waitUntil(() -> rows(rightList) == 3);
		// Switching tags hides the other fragment rather than removing it.
		assertTrue(left.isHidden());
		assertEquals("积分兑换", rowText(rightList, 0, R.id.tv_title));
		assertEquals("(话费10元)", rowText(rightList, 0, R.id.tv_prize));
		assertEquals("-1000", rowText(rightList, 0, R.id.tv_score));

		act.findViewById(R.id.rbtn_left).performClick();
		idle();
		assertTrue(right.isHidden());
		assertTrue(left.isVisible());
		// Going back keeps the left tab's two rows.
		assertEquals(2, rows(leftList));
	}

	@Test
	public void emptyListsShowTheEmptyStateAndFailedRequestsTheirError() throws Exception {
		freshAccount();
		final Activity earn = start(ActEarnRecord.class, new Intent().putExtra("title", "收益记录"));
		// An account with no records gets the empty state with its picture on each screen. The
		// lottery fragment's layout has its own id and its own message.
		waitUntil(() -> loadingText(earn.getWindow().getDecorView(), R.id.common_lay_loading).equals("[image]暂无记录"));

		final Activity log = start(ActUnionEarnRecord.class, new Intent().putExtra("title", "收支明细"));
		waitUntil(() -> loadingText(log.getWindow().getDecorView(), R.id.common_lay_loading).equals("[image]暂无记录"));

		ActLotteryRecord lottery = start(ActLotteryRecord.class, new Intent());
		final View frg = lottery.getSupportFragmentManager().findFragmentById(R.id.id_container).getView();
		waitUntil(() -> loadingText(frg, R.id.loading).equals("[image]没有中奖记录"));

		// An account the server does not know is refused with its message.
		logIn("13500000000");
		final Activity failed = start(ActUnionEarnRecord.class, new Intent().putExtra("title", "收支明细"));
		waitUntil(() -> loadingText(failed.getWindow().getDecorView(), R.id.common_lay_loading).equals("[image]用户不存在"));
		ActLotteryRecord failedLottery = start(ActLotteryRecord.class, new Intent());
		final View failedFrg = failedLottery.getSupportFragmentManager().findFragmentById(R.id.id_container).getView();
		// In the lottery fragment the server's message is shown without the picture, unlike the
		// activities' error state.
		waitUntil(() -> loadingText(failedFrg, R.id.loading).equals("用户不存在"));
	}
}
