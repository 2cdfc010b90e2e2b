/*
 * Drives the two task detail activities through a whole trial-task flow against an in-process
 * server: each test seeds an account, an APK file and a task, makes that account current and
 * records every task-list refresh broadcast. Helpers open a screen for the task's GUID and wait
 * for its title, start the download service the screen requested, announce a package install, and
 * poll the main looper with short sleeps until server replies are bound. ActTaskDetailX keeps its
 * progress in preferences and ActTaskDetail keeps it in AppManager, so tests set or backdate those
 * values to reach the time-gated submit and expiry steps.
 */
package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.calrerex.pocketmoney.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The task detail screens ActTaskDetailX and ActTaskDetail (activity) against the stand-in server: view, grab,
 * download (DownloadService), install and open (AppInstallReceiver), submit after the open time, expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class ActTaskDetailTest {
	/**
	 * Static, so it keeps counting across the tests of the class; setUp derives each test's phone,
	 * GUID and package from it so records and keys never match an earlier test's.
	 */
	private static int sCount;

	private StandInServer server;
	private Application app;
	private String phone, guid, pkg;
	/**
	 * Every intent received on the task-list refresh action, oldest first; tests read the first
	 * entry after a grab and the last one after a submit.
	 */
	private final List<Intent> refresh = new ArrayList<Intent>();

	@Before
	public void setUp() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// For the third test run n is 3, giving phone 13777770003, account Id 38003 and package
		// com.example.task3.
		int n = ++sCount;
		phone = "1377777" + String.format("%04d", n);
		guid = "task-" + n + "-" + System.nanoTime();
		pkg = "com.example.task" + n;
		// Tables are written under the server's lock; trade() reads under the same lock.
		synchronized (server) {
			server.table("Account").add(new Rec().set("Id", 38000 + n).set("Account", phone).set("Phone", phone)
					.set("Integral", 10));
			server.table("File").add(new Rec().set("Name", pkg + ".apk").set("Bytes", 2048));
			// Points for the task are 120 and the account starts with 10, which is where the 130
			// checked in assertSubmitted comes from.
			server.table("Task").add(new Rec().set("GUID", guid).set("Title", "试玩" + n).set("Status", "1")
					.set("Packet", server.getUrl() + "/files/" + pkg + ".apk").set("PacketName", pkg).set("Size", "2.0")
					.set("Integral", 120).set("UserIntegral", 120).set("Quantity", 10).set("Remark", "打开试玩")
					.set("StartTime", "2024-01-01 00:00:00").set("LastTime", "2030-12-31 23:59:59"));
		}
		EntAccount account = new EntAccount();
		account.setAccount(phone);
		// The screens send their requests for this account, and the server creates the Trade
		// record under this phone.
		AppManager.setAccount(account);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh.add(intent);
			}
		}, new IntentFilter("com.calrerex.pocketmoney.REFRESH_TASK"));
	}

	/**
	 * Each round runs pending main-looper work first, so results posted from background threads
	 * get bound before the check; 250 rounds with a 20 ms sleep give roughly five seconds before
	 * failing.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private Activity open(Class<? extends Activity> c) throws Exception {
		// The screen reads the task from the taskGuid extra; setup() takes the activity through
		// create, start and resume.
		final Activity a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("taskGuid", guid)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// sCount still equals the n used in setUp, so this matches only the title of this
				// test's task, which means the server's reply has been shown.
				return ("试玩" + sCount).equals(text(a, R.id.tv_title));
			}
		});
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click lets any work the click posted, such as showing a dialog, run
		// before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitText(final Activity a, final int id, final String value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(a, id));
			}
		});
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
	}

	/**
	 * Finds the trade this test's grab created by matching its AGUID to the task GUID; returns
	 * null while the task has not been grabbed.
	 */
	private Rec trade() {
		synchronized (server) {
			for (Rec t : server.table("Trade")) {
				if (t.s("AGUID").equals(guid)) {
					return t;
				}
			}
		}
		return null;
	}

	/** Runs the download the screen asked for, as the system would start the service. */
	private void runDownload() {
		// Takes the oldest service start recorded by the application and checks that it targets
		// DownloadService with a URL ending in this task's APK name before running it.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("downloadUrl").endsWith(pkg + ".apk"));
		// Robolectric never starts services by itself, so the service is created and given one
		// start command here.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
	}

	/** The package is installed; the system tells the app's receiver. */
	private void install() {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package with the shadow package manager first, so a check for the
		// installed app finds it when the broadcast arrives.
		shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertInstallerOpened(Activity a) {
		Intent installer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith(pkg + ".apk"));
	}

	/** The points of the task reach the account, the trade is done and the task list is told to reload. */
	private void assertSubmitted(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll also moves the looper clock 400 ms forward, so a delayed finish()
				// posted after the submit gets to run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
				return a.isFinishing();
			}
		});
		// Status goes from 1 after the grab to 2 once the submit is accepted.
		assertEquals("2", trade().s("Status"));
		assertEquals(130, server.points(phone));
		// The last refresh broadcast must ask for a full reload, unlike the refresh flag sent at
		// grab time.
		assertTrue(refresh.get(refresh.size() - 1).getBooleanExtra("reload", false));
	}

	@Test
	public void taskDetailX_viewGrabDownloadInstallOpenAndSubmit() throws Exception {
		Activity a = open(ActTaskDetailX.class);
		assertEquals("下线时间:2030-12-31 23:59:59", text(a, R.id.tv_off_line_time));
		assertEquals("审核通过后可获得120积分", text(a, R.id.tv_tip_earning));
		assertEquals(ActTaskDetailX.START, text(a, R.id.btn_operation));

		click(a, R.id.btn_operation);
		// A grab both creates the trade on the server and broadcasts a refresh; both are needed
		// before reading them.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return trade() != null && !refresh.isEmpty();
			}
		});
		assertEquals(phone, trade().s("Account"));
		assertTrue(refresh.get(0).getBooleanExtra("refresh", false));
		runDownload();
		waitText(a, R.id.btn_operation, ActTaskDetailX.INSTALL);
		click(a, R.id.btn_operation);
		assertInstallerOpened(a);

		install();
		// The install broadcast alone moves the button to CONFIRM and shows the open button; no
		// click is involved.
		assertEquals(ActTaskDetailX.CONFIRM, text(a, R.id.btn_operation));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_warn).getVisibility());
		click(a, R.id.btn_operation);
		assertEquals("您还没有在本界面打开安装好的App哦", dialogText());

		click(a, R.id.btn_warn);
		// The first open records a time in preferences; the second click must leave it unchanged,
		// so repeated opens never restart the count.
		long firstOpen = ToolPreferences.getLong(app, "com.huaer.uf_task_open_time", 0);
		assertTrue(firstOpen > 0);
		click(a, R.id.btn_warn);
		assertEquals(firstOpen, ToolPreferences.getLong(app, "com.huaer.uf_task_open_time", 0));
		click(a, R.id.btn_operation);
		assertEquals("还未满足提交审核条件, 请核对是否完成所有步骤", dialogText());
		assertEquals("1", trade().s("Status"));

		// Moves the recorded open time 181000 ms (3 min 1 s) into the past; with that much elapsed
		// the submit is expected to pass.
		ToolPreferences.putLong(app, "com.huaer.uf_task_open_time", System.currentTimeMillis() - 181000L);
		click(a, R.id.btn_operation);
		assertSubmitted(a);
	}

	@Test
	public void taskDetailX_refusedWhenInstalledOrAnotherHeld_andExpires() throws Exception {
		// Marks another task as held, so grabbing this one is refused with the task_warn message.
		ToolPreferences.putString(app, "com.huaer.uf_task_guid", "other-task");
		Activity a = open(ActTaskDetailX.class);
		click(a, R.id.btn_operation);
		assertEquals(app.getString(R.string.task_warn), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		install();
		// Releasing the other task leaves only the installed-package check to refuse the grab.
		ToolPreferences.remove(app, "com.huaer.uf_task_guid");
		click(a, R.id.btn_operation);
		assertEquals("您已安装过该软件, 无法接取该任务", dialogText());
		// The refusal must not reach the server; the pause gives any stray request time to arrive
		// before the trade is checked.
		Thread.sleep(200);
		assertEquals(null, trade());

		// 领取30分钟后任务失效, 再次打开页面时重新开始
		ToolPreferences.putString(app, "com.huaer.uf_task_guid", guid);
		ToolPreferences.putString(app, "com.huaer.uf_task_status", ActTaskDetailX.CONFIRM);
		// 1801000 ms is 30 min 1 s, just past the half hour after which a grabbed task lapses.
		ToolPreferences.putLong(app, "com.huaer.uf_task_get_time", System.currentTimeMillis() - 1801000L);
		a = open(ActTaskDetailX.class);
		assertEquals(ActTaskDetailX.START, text(a, R.id.btn_operation));
		assertEquals(null, ToolPreferences.getString(app, "com.huaer.uf_task_guid"));
	}

	@Test
	public void taskDetail_grabDownloadInstallOpenAndSubmit() throws Exception {
		// AppManager state lives on beyond a single test, so the held task, its status and the
		// open time are reset first.
		AppManager.setTaskGUID(null);
		AppManager.setTaskStatus(ActTaskDetail.STATUS_TASK_TO_BE_START);
		AppManager.setSoftUsedTime(0);
		final Activity a = open(ActTaskDetail.class);
		assertEquals("开始任务", text(a, R.id.btn_operation));

		click(a, R.id.btn_operation);
		// After the grab the screen shows the downloading text and has stored both the task GUID
		// and the server's trade GUID in AppManager.
		waitText(a, R.id.btn_operation, "软件下载中...");
		assertEquals(guid, AppManager.getTaskGUID());
		assertEquals(trade().s("GUID"), AppManager.getTradeGUID());
		runDownload();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.btn_warn).getVisibility() == View.VISIBLE;
			}
		});
		// Once the download finishes, the second button becomes the install action while the main
		// button shows completion.
		assertEquals("安装", text(a, R.id.btn_warn));
		assertEquals("软件下载完成", text(a, R.id.btn_operation));
		click(a, R.id.btn_warn);
		assertInstallerOpened(a);

		install();
		assertEquals("打开", text(a, R.id.btn_warn));
		assertEquals("提交审核", text(a, R.id.btn_operation));
		click(a, R.id.btn_warn);
		long firstOpen = AppManager.getSoftUsedTime();
		assertTrue(firstOpen > 0);
		click(a, R.id.btn_warn);
		assertEquals(firstOpen, AppManager.getSoftUsedTime());
		click(a, R.id.btn_operation);
		assertEquals("还未满足提交审核条件, 请核对是否完成所有步骤", dialogText());

		// Same 181000 ms backdating as in the preferences flow, applied to the AppManager open
		// time.
		AppManager.setSoftUsedTime(System.currentTimeMillis() - 181000L);
		click(a, R.id.btn_operation);
		assertSubmitted(a);
		// After a successful submit the held-task status returns to the start state so a new task
		// can be grabbed.
		assertEquals(ActTaskDetail.STATUS_TASK_TO_BE_START, AppManager.getTaskStatus());
	}

	@Test
	public void taskDetail_anotherHeldWarns_andHoldExpires() throws Exception {
		AppManager.setTaskGUID("other-task");
		Activity a = open(ActTaskDetail.class);
		click(a, R.id.btn_operation);
		assertEquals(app.getString(R.string.task_warn), dialogText());

		// 领取29分钟后任务解锁
		AppManager.setTaskGUID(guid);
		AppManager.setTaskStatus(ActTaskDetail.STATUS_TASK_CONFIRM);
		// 1741000 ms is 29 min 1 s since the grab; opening the screen then shows task_unlocked and
		// resets the status.
		AppManager.setTaskStartTime(System.currentTimeMillis() - 1741000L);
		a = open(ActTaskDetail.class);
		assertEquals(app.getString(R.string.task_unlocked), dialogText());
		assertEquals("开始任务", text(a, R.id.btn_operation));
		assertEquals(ActTaskDetail.STATUS_TASK_TO_BE_START, AppManager.getTaskStatus());
	}
}
