/*
 * Drives the task-center screens under Robolectric against the server from TestServer.start(), and
 * most tests first log a new account in through ActLogin. The list and records pages are hosted in
 * a bare FragmentActivity via FrgHighTaskContainer. Taps are checked through the next intent the
 * host or activity started, since Robolectric only records started activities and services. The
 * detail test walks ActTaskDetail's button through download, install, open and submit, feeding it
 * the broadcasts and package-manager entries each step waits for, and checks the server's Trade
 * rows and points. Events posted on the default EventBus are collected in events by onEvent, which
 * is registered in setUp and unregistered in tearDown.
 */
package com.calrerex.pocketmoney.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.ActInvite;
import com.calrerex.pocketmoney.activity.ActLogin;
import com.calrerex.pocketmoney.activity.ActUserInfo;
import com.calrerex.pocketmoney.activity.ActWebView;
import com.calrerex.pocketmoney.common.customview.NewbieTaskView;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.event.RefreshEvent;
import com.calrerex.pocketmoney.event.TaskChangedEvent;
import com.calrerex.pocketmoney.event.TaskResultEvent;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.service.DownloadService;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * The task center (activity.task) against the stand-in: task list with banner, paging and taps, the
 * records page, task detail from start to a submitted step, newbie tasks and the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {
	/**
	 * GUID of a task the server already holds. The asserts give it the title 天气预报 and a detail
	 * with two steps.
	 */
	private static final String WEATHER = "7c0e1a52-0001-4e8a-9a10-000000000001";
	/**
	 * Counter that keeps each logIn account distinct.
	 */
	private static int sAccounts;
	private StandInServer server;
	/**
	 * Every event posted to the default EventBus while the test is registered, in posting order.
	 */
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void setUp() {
		server = TestServer.start();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		// The account is cleared after each test because AppManager is shared between tests.
		AppManager.setAccount(null);
	}

	/**
	 * EventBus dispatches to public onEvent methods by parameter type, so taking Object receives
	 * every posted event.
	 */
	public void onEvent(Object event) {
		events.add(event);
	}

	/** A new account on the server, logged in through ActLogin; returns its phone. */
	private String logIn() throws Exception {
		// The first call gives Id 36001 and phone 13744440001.
		int id = 36000 + ++sAccounts;
		String phone = "1374444" + String.format("%04d", sAccounts);
		synchronized (server) {
			server.table("Account").add(new Rec().set("Id", id).set("Account", phone).set("Phone", phone)
					.set("Password", "123456").set("Integral", 0));
		}
		// Login goes through ActLogin with the phone and password just stored on the server.
		final ActLogin login = Robolectric.setupActivity(ActLogin.class);
		((TextView) login.findViewById(R.id.et_account)).setText(phone);
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The test waits for ActLogin to finish. Each check also advances the main looper's clock
		// by 50 ms, so delayed posts can run.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return login.isFinishing();
		});
		return phone;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds and fails with a message.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("condition not reached", condition.call());
	}

	private static int rows(ListView list) {
		// An unset adapter counts as no rows. Only headers are subtracted: with one header and 10
		// tasks, getCount is 11 and this returns 10.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Intent nextActivity(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	private static void click(ListView list, int row) {
		// Row -1 maps to the header at position 0. The clicked view is a fresh one from the
		// adapter, so a handler that reads the view gets a real row.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when there is no dialog, when it is not showing, or when it has no tv_msg.
		View msg = dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView().findViewById(R.id.tv_msg);
		return msg == null ? null : ((TextView) msg).getText().toString();
	}

	@Test
	public void taskListShowsBannerPagesAndOpensTasks() throws Exception {
		String phone = logIn();
		synchronized (server) {
			// Six extra open tasks, each with quantity left and with Order 10 to 15, so they sort
			// after the ones already held.
			for (int i = 0; i < 6; i++) {
				server.table("Task").add(new Rec().set("GUID", "extra-" + i).set("Title", "额外任务" + i).set("Status", 1)
						.set("LastTime", "2099-01-01 00:00:00").set("Quantity", 5).set("Integral", 10).set("Order", 10 + i));
			}
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrgHighTaskContainer container = new FrgHighTaskContainer();
		// commitNow attaches the container at once, so its pages exist before the list is read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
		idle();
		final ListView list = (ListView) container.pages[0].getView().findViewById(android.R.id.list);
		BGARefreshLayout refresh = (BGARefreshLayout) container.getView().findViewById(R.id.refreshLayout);
		// 4 seeded tasks still open, 2 web tasks and 6 more: a page of 10, then 12 after loading more.
		waitUntil(() -> rows(list) == 10);
		// Adapter position 1 is the first task, because position 0 is the header.
		assertEquals("天气预报", text(list.getAdapter().getView(1, null, list), R.id.task_app_name));
		assertEquals("+100", text(list.getAdapter().getView(1, null, list), R.id.task_item_reward));
		// beginLoadingMore asks for the second page, which brings in the last 2 of the 12.
		refresh.beginLoadingMore();
		waitUntil(() -> rows(list) == 12);
		// The banner comes from the server; a tap opens its link with the account.
		final ConvenientBanner banner = (ConvenientBanner) container.getView().findViewById(R.id.banner_view);
		// The banner's ViewPager is its first child. The test waits until the server's 2 banner
		// items are in its adapter.
		waitUntil(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
		((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
		Intent web = nextActivity(host);
		assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith(".html?Account=" + phone));

		// Taps: an app task opens its detail, a web task the web page, the invite task ActInvite.
		click(list, 0);
		Intent detail = nextActivity(host);
		assertEquals(ActTaskDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(WEATHER, detail.getStringExtra("TASK_GUID"));
		assertEquals("天气预报", detail.getStringExtra("TASK_APP_NAME"));
		click(list, 3);
		assertNull("a task with none left does nothing", nextActivity(host));
		click(list, -1);
		assertNull("the header row does nothing", nextActivity(host));
		click(list, 10);
		// The web task's URL carries the phone and the task's AGUID.
		assertTrue(nextActivity(host).getStringExtra("url").endsWith("/web/survey.html?Phone=" + phone + "&AGUID=web-0001"));
		click(list, 11);
		assertEquals(ActInvite.class.getName(), nextActivity(host).getComponent().getClassName());
		// A pull-down reloads the first page.
		synchronized (server) {
			// The title is changed on the server, and a pull-down must bring the new title onto
			// the first page. Adapter position 5 is task row 4.
			server.find("Task", "GUID", "extra-0").set("Title", "新任务");
		}
		refresh.beginRefreshing();
		waitUntil(() -> "新任务".equals(text(list.getAdapter().getView(5, null, list), R.id.task_app_name)));
		assertEquals(10, rows(list));

		AppManager.setAccount(null);
		// With no account, a task tap opens ActLogin instead of the detail.
		click(list, 0);
		assertEquals(ActLogin.class.getName(), nextActivity(host).getComponent().getClassName());
	}

	@Test
	public void recordsPageListsTheAccountsTasks() throws Exception {
		String phone = logIn();
		synchronized (server) {
			// A finished trade (Status 2) for WEATHER, which the records page lists.
			server.table("Trade").add(new Rec().set("GUID", "r-" + phone).set("AGUID", WEATHER).set("Account", phone)
					.set("Status", "2").set("CreateTime", "2026-03-01 10:00:00"));
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrgHighTaskContainer container = new FrgHighTaskContainer();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
		idle();
		// The ll_income tap switches to the records page, pages[1].
		container.getView().findViewById(R.id.ll_income).performClick();
		idle();
		final ListView list = (ListView) container.pages[1].getView().findViewById(android.R.id.list);
		waitUntil(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("天气预报", text(row, R.id.task_app_name));
		// A finished task's description is drawn in this fixed colour, and tapping the task starts
		// nothing.
		assertEquals(0xFFA0A0A0, ((TextView) row.findViewById(R.id.task_description)).getCurrentTextColor());
		click(list, 0);
		assertNull("a finished task does nothing", nextActivity(host));
	}

	@Test
	public void taskDetailStartsDownloadsInstallsOpensAndSubmitsSteps() throws Exception {
		String phone = logIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActTaskDetail.class)
				.putExtra("TASK_GUID", WEATHER).putExtra("TASK_APP_NAME", "天气预报");
		final ActTaskDetail act = Robolectric.buildActivity(ActTaskDetail.class, intent).setup().get();
		final Button button = (Button) act.findViewById(R.id.actionButton);
		// The button text names the step the detail is on; 下载软件 appears once the task has loaded.
		waitUntil(() -> "下载软件".equals(button.getText().toString()));
		ListView steps = (ListView) act.findViewById(R.id.descriptionView).findViewById(R.id.listView);
		assertEquals(2, steps.getCount());
		assertEquals("天气预报", text(act.findViewById(R.id.headView), R.id.title));

		// Download: the task is taken on the server, then DownloadService gets the package's address.
		button.performClick();
		// The download tap first takes the task on the server, which the Status 1 check below
		// confirms, and then starts DownloadService. The service start follows a request, so the
		// test polls for it.
		waitUntil(() -> shadowOf(act).peekNextStartedService() != null);
		Intent download = shadowOf(act).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("downloadUrl").endsWith("/files/weather.apk"));
		assertEquals("1", server.rowsOf("Trade", "Account", phone).get(0).s("Status"));

		// The finished download (opr 1) offers the install; installing starts the package installer.
		java.io.File apk = DownloadService.getSaveFile(act, download.getStringExtra("downloadUrl"));
		// The broadcast goes only to the app's own package and names the file that getSaveFile
		// derives from the download URL.
		act.sendBroadcast(new Intent(DownloadService.ACTION_TASK_DETAIL).setPackage(act.getPackageName())
				.putExtra("opr", 1).putExtra("path", apk.getAbsolutePath()));
		idle();
		assertEquals("安装软件", button.getText().toString());
		// The file is created before the install tap, so the installer is started on an existing
		// file.
		apk.createNewFile();
		button.performClick();
		assertEquals(Intent.ACTION_VIEW, nextActivity(act).getAction());

		// The package arrives (the receiver sends opr 0): open the app, then submit the first step.
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.weather";
		// The package is installed and given a launcher entry, so the open step can resolve its
		// launch intent. The PACKAGE_ADDED broadcast then moves the button on.
		shadowOf(act.getPackageManager()).installPackage(pkg);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName);
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(launch, resolve(pkg.packageName));
		act.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
		idle();
		assertEquals("打开软件", button.getText().toString());
		button.performClick();
		assertEquals("com.example.weather", nextActivity(act).getPackage());
		assertEquals("提交任务", button.getText().toString());
		// Waits a few milliseconds so the clock has moved past the open time before the submit.
		Thread.sleep(5);
		button.performClick();
		waitUntil(() -> "任务步骤已完成, 奖励已发放".equals(dialogText()));
		// The first step credits 50 points, and the first event posted is a TaskChangedEvent.
		assertEquals(50, server.points(phone));
		assertTrue(events.get(0) instanceof TaskChangedEvent);

		// The second step needs 3 minutes of use: refused before, credited after.
		final ActTaskDetail again = Robolectric.buildActivity(ActTaskDetail.class, intent).setup().get();
		final Button button2 = (Button) again.findViewById(R.id.actionButton);
		waitUntil(() -> "打开软件".equals(button2.getText().toString()));
		button2.performClick();
		// Opening and then submitting straight away is refused by the 3-minute rule.
		button2.performClick();
		assertEquals("试玩时间还不够, 请继续试玩后再提交", dialogText());
		String key = phone + "_SUBMIT_TASK_" + WEATHER;
		// The open time the detail keeps under this key is backdated 4 minutes, past the 3 needed,
		// so the next submit passes. The second event and the 100 points confirm the credit, and
		// the trade ends with Status 2.
		ToolPreferences.putLong(again, key, System.currentTimeMillis() - 4 * 60 * 1000);
		button2.performClick();
		waitUntil(() -> events.size() == 2);
		assertEquals(100, server.points(phone));
		assertEquals("2", server.rowsOf("Trade", "Account", phone).get(0).s("Status"));
	}

	@Test
	public void backupDetailOffersToStartTheTask() throws Exception {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActTaskDetailBackup.class)
				.putExtra("TASK_GUID", WEATHER).putExtra("TASK_APP_NAME", "天气预报");
		Activity act = Robolectric.buildActivity(ActTaskDetailBackup.class, intent).setup().get();
		final Button button = (Button) act.findViewById(R.id.Action_btn);
		// The backup detail offers 开始任务 once the task has loaded.
		waitUntil(() -> "开始任务".equals(button.getText().toString()));
		assertEquals("天气预报", text(act.findViewById(R.id.Head_View), R.id.title));

		// A download ends while a detail is not loaded (no such task).
		final Activity none = Robolectric.buildActivity(ActTaskDetailBackup.class, new Intent(intent).putExtra("TASK_GUID", "none")).setup().get();
		// A GUID the server lacks leaves the loading layout showing 任务不存在.
		waitUntil(() -> "任务不存在".equals(text(none.findViewById(R.id.loading_layout), R.id.tv_loading_text)));
		none.sendBroadcast(new Intent(DownloadService.ACTION_TASK_DETAIL).setPackage(none.getPackageName()).putExtra("opr", 1)
				.putExtra("path", DownloadService.getSaveFile(none, "http://h/weather.apk").getAbsolutePath()));
		idle();
		// A finished-download broadcast switches the button to install even when no detail is
		// loaded.
		assertEquals("安装", ((Button) none.findViewById(R.id.Action_btn)).getText().toString());
	}

	/**
	 * Builds a resolvable launcher entry for pkg, with an activity named pkg plus .Main.
	 */
	private static android.content.pm.ResolveInfo resolve(String pkg) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		return info;
	}

	@Test
	public void newbieTasksOpenTheirScreensOrPostEvents() throws Exception {
		logIn();
		Activity act = Robolectric.buildActivity(ActNewbieTask.class).setup().get();
		final NewbieTaskView list = (NewbieTaskView) act.findViewById(R.id.newbieTaskView);
		// The adapter is set only after loading, so it is checked for null first; four newbie
		// tasks come back.
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 4);
		assertEquals("完善个人资料", text(list.getAdapter().getView(0, null, list), R.id.task_name));
		assertEquals("+20", text(list.getAdapter().getView(0, null, list), R.id.task_reward));
		// Row 0 opens ActUserInfo and row 1 opens ActInvite. Row 2 posts a RefreshEvent of type 2
		// and then a TaskResultEvent with result 1, and finishes the screen.
		click(list, 0);
		assertEquals(ActUserInfo.class.getName(), nextActivity(act).getComponent().getClassName());
		click(list, 1);
		assertEquals(ActInvite.class.getName(), nextActivity(act).getComponent().getClassName());
		click(list, 2);
		assertEquals(2, ((RefreshEvent) events.get(0)).getType());
		assertEquals(1, ((TaskResultEvent) events.get(1)).getResult());
		assertTrue(act.isFinishing());
	}

	@Test
	public void webViewLoadsTheUrlExtra() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActWebView.class).putExtra("url", "http://127.0.0.1/a.html");
		Activity act = Robolectric.buildActivity(ActWebView.class, intent).setup().get();
		// The shadow WebView records the last loaded URL, which must be the url extra unchanged.
		assertEquals("http://127.0.0.1/a.html",
				shadowOf((android.webkit.WebView) act.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
