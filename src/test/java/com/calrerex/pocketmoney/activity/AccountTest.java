package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calrerex.pocketmoney.activity.Waiter.text;
import static com.calrerex.pocketmoney.activity.Waiter.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.helper.PreferencesHelper;
import com.calrerex.pocketmoney.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 登录、注册、找回密码、修改密码: 通过界面操作, 对着替身服务端 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StandInServer server;

	/**
	 * Each test starts with no logged-in account; the wrong-password test asserts getAccount()
	 * stays null.
	 */
	@Before
	public void setUp() {
		server = TestServer.start();
		AppManager.clear();
	}

	@Test
	public void loginSavesAccountSendsRefreshAndCloses() {
		final List<Intent> local = new ArrayList<Intent>();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Registered before the activity exists, so the REFRESH_TASK broadcast sent on login is
		// caught.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				local.add(intent);
			}
		}, new IntentFilter("com.calrerex.pocketmoney.REFRESH_TASK"));
		ActLogin act = Robolectric.setupActivity(ActLogin.class);
		type(act, R.id.et_account, "13900000000");
		type(act, R.id.et_password, "654321");
		act.findViewById(R.id.btn_login).performClick();
		// Login answers asynchronously; the screen finishes only after a successful response.
		Waiter.until(act::isFinishing);

		assertEquals("10002", AppManager.getAccount().getId());
		assertEquals("654321", AppManager.getAccount().getPassword());
		assertTrue(ToolPreferences.getString(app, PreferencesHelper.getLastLoginAccount()).contains("13900000000"));
		// The main-UI refresh must be the first global broadcast; the task refresh goes through
		// LocalBroadcastManager instead.
		assertEquals("com.calrerex.pocketmoney.REFRESH_MAIN_UI", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(local.get(0).getBooleanExtra("reload", false));
	}

	@Test
	public void emptyOrShortFieldRefusedBeforeRequestAndWrongPasswordShowsErrorInfo() {
		ActLogin act = Robolectric.setupActivity(ActLogin.class);
		act.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(act, R.id.et_account, "13900000000");
		act.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Five characters is refused before any request; the six-character "654321" above is
		// accepted.
		type(act, R.id.et_password, "65432");
		act.findViewById(R.id.btn_login).performClick();
		assertEquals("密码长度过短，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // 请求前会显示"登录中"

		type(act, R.id.et_password, "wrong-pw");
		act.findViewById(R.id.btn_login).performClick();
		// The button stays disabled while the request is in flight and is enabled again once the
		// error arrives.
		assertFalse(act.findViewById(R.id.btn_login).isEnabled());
		Waiter.until(() -> act.findViewById(R.id.btn_login).isEnabled());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(AppManager.getAccount());
		assertFalse(act.isFinishing());
	}

	@Test
	public void autoLoginWithSavedAccount() {
		EntAccount saved = new EntAccount();
		saved.setAccount("13900000000");
		saved.setPassword("654321");
		AppManager.setAccount(saved);
		// An account already set on AppManager makes the login screen fill in the phone and log in
		// by itself.
		ActLogin act = Robolectric.setupActivity(ActLogin.class);
		assertEquals("13900000000", text(act, R.id.et_account));
		Waiter.until(act::isFinishing);
		assertEquals("小红", AppManager.getAccount().getName());
	}

	@Test
	public void registerAfterSmsCodeReturnsPhoneToLogin() {
		ActLogin login = Robolectric.setupActivity(ActLogin.class);
		login.findViewById(R.id.btn_right).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(ActRegister.class.getName(), toRegister.getComponent().getClassName());

		ActRegister act = Robolectric.buildActivity(ActRegister.class, toRegister).setup().get();
		type(act, R.id.et_account, "13700000001");
		act.findViewById(R.id.btn_gain_code).performClick();
		Waiter.until(() -> server.lastCaptcha("13700000001") != null);
		type(act, R.id.et_code, server.lastCaptcha("13700000001"));
		type(act, R.id.et_password, "abcdef");
		act.findViewById(R.id.btn_register).performClick();
		Waiter.until(act::isFinishing);
		assertEquals("abcdef", server.findAccount("13700000001").s("Password"));

		// Separately built activities do not pass results to each other here, so the register
		// screen's result is handed to the login screen by hand.
		shadowOf(login).receiveResult(toRegister, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		assertEquals("13700000001", text(login, R.id.et_account));
	}

	@Test
	public void recoverPasswordBySmsCodeAndWrongCodeRefused() {
		Waiter.newAccount("13700000002", "oldpw1");
		ActFindBackPwd act = Robolectric.setupActivity(ActFindBackPwd.class);
		type(act, R.id.et_account, "13700000002");
		act.findViewById(R.id.btn_gain_code).performClick();
		Waiter.until(() -> server.lastCaptcha("13700000002") != null);
		String code = server.lastCaptcha("13700000002");
		type(act, R.id.et_password, "newpw1");
		// Chooses a six-digit code that is guaranteed to differ from the real one.
		type(act, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		act.findViewById(R.id.btn_register).performClick();
		assertEquals("验证码无效或已过期!", ShadowToast.getTextOfLatestToast());
		// A refused code leaves the stored password untouched.
		assertEquals("oldpw1", server.findAccount("13700000002").s("Password"));

		type(act, R.id.et_code, code);
		act.findViewById(R.id.btn_register).performClick();
		Waiter.until(act::isFinishing);
		assertEquals("newpw1", server.findAccount("13700000002").s("Password"));
		assertEquals("13700000002", shadowOf(act).getResultIntent().getStringExtra("phone"));
	}

	@Test
	public void changePasswordChecksCurrentOneAndSavesAccount() {
		Waiter.newAccount("13700000003", "oldpw3");
		EntAccount account = new EntAccount();
		account.setAccount("13700000003");
		account.setPassword("oldpw3");
		AppManager.setAccount(account);
		ActModifyPwd act = Robolectric.setupActivity(ActModifyPwd.class);
		type(act, R.id.et_current_password, "nottheone");
		type(act, R.id.et_new_password, "newpw3");
		type(act, R.id.et_ensure_new_password, "newpw3");
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

		type(act, R.id.et_current_password, "oldpw3");
		act.findViewById(R.id.btn_ok).performClick();
		Waiter.until(act::isFinishing);
		assertEquals("newpw3", server.findAccount("13700000003").s("Password"));
		assertEquals("newpw3", AppManager.getAccount().getPassword());
		// The saved last-login entry must carry the new password, or the next auto-login would
		// fail.
		assertTrue(ToolPreferences.getString(act, PreferencesHelper.getLastLoginAccount()).contains("newpw3"));
	}
}
