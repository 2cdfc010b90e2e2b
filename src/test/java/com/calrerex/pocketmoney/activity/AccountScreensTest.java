package com.calrerex.pocketmoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.pocketmoney.R;
import com.calrerex.pocketmoney.TestServer;
import com.calrerex.pocketmoney.activity.main.ActMain;
import com.calrerex.pocketmoney.common.tool.ToolPreferences;
import com.calrerex.pocketmoney.common.view.TimeButton;
import com.calrerex.pocketmoney.entity.EntAccount;
import com.calrerex.pocketmoney.global.AppManager;
import com.calrerex.pocketmoney.server.AccountWithdrawOps;
import com.calrerex.pocketmoney.server.StandInServer;
import com.calrerex.pocketmoney.server.StandInServer.Rec;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Generation-B account screens against the stand-in: splash log-in, login unlock, settings, bind
 * phone, QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private static int sAccounts;
	private StandInServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		AccountWithdrawOps.registerAll(server);
		AppManager.setAccount(null);
	}

	/** A fresh account on the server (phone 1371111xxxx, password 123456), logged in on the app. */
	private EntAccount account() {
		String phone = "1371111" + String.format("%04d", ++sAccounts);
		synchronized (server) {
			server.table("Account").add(new Rec().set("Id", 31000 + sAccounts).set("Account", phone)
					.set("Phone", phone).set("Password", "123456").set("Integral", 500));
		}
		EntAccount account = new EntAccount();
		account.setId(String.valueOf(31000 + sAccounts));
		account.setAccount(phone);
		account.setPhone(phone);
		AppManager.setAccount(account);
		return account;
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

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pref(String key, String value) {
		ToolPreferences.putString(RuntimeEnvironment.getApplication(), key, value);
	}

	/** Runs the splash until it starts its next screen. */
	private static Intent splashNext() throws Exception {
		final ActSplash splash = start(ActSplash.class, new Intent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashLogsInTheSavedAccountOrGoesToLogin() throws Exception {
		EntAccount saved = account();
		AppManager.setAccount(null);
		pref("PREF_LOGIN_ACCOUNT", saved.getAccount());
		pref("PREF_LOGIN_PASSWORD", "123456");
		assertEquals(ActMain.class.getName(), splashNext().getComponent().getClassName());
		assertEquals(saved.getAccount(), AppManager.getAccount().getAccount());
		assertEquals("5.00", AppManager.getAccount().getBalance());

		pref("PREF_LOGIN_PASSWORD", "wrong");
		assertEquals(ActLogin.class.getName(), splashNext().getComponent().getClassName());
		assertEquals("账号或密码错误", toast());

		ToolPreferences.remove(RuntimeEnvironment.getApplication(), "PREF_LOGIN_ACCOUNT");
		AppManager.setAccount(null);
		assertEquals(ActLogin.class.getName(), splashNext().getComponent().getClassName());
	}

	@Test
	public void splashWeChatAccountNeedsItsIds() throws Exception {
		pref("PREF_LOGIN_ACCOUNT", "wx");
		ToolPreferences.putBoolean(RuntimeEnvironment.getApplication(), "PREF_LOGIN_FLAG", true);
		pref("PREF_WX_OPEN_ID", "open-1");
		ToolPreferences.remove(RuntimeEnvironment.getApplication(), "PREF_WX_UNION_ID");
		assertEquals(ActLogin.class.getName(), splashNext().getComponent().getClassName());
		assertEquals("获取微信unionid失败, 请重新登录", toast());

		pref("PREF_WX_UNION_ID", "union-1");
		pref("PREF_WX_NICK_NAME", "微信用户");
		assertEquals(ActMain.class.getName(), splashNext().getComponent().getClassName());
		Rec created = server.find("Account", "WXUnionId", "union-1");
		assertEquals("open-1", created.s("WXAccount"));
		assertEquals(created.s("Account"), AppManager.getAccount().getAccount());
	}

	@Test
	public void unlockSendsTheSmsCodeThenUnlocksThisDevice() throws Exception {
		final String phone = account().getPhone();
		AppManager.setAccount(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActLoginUnlock a = start(ActLoginUnlock.class, new Intent());
		type(a, R.id.edit_phone, phone);
		TimeButton code = (TimeButton) a.findViewById(R.id.btn_sendcode);
		code.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCaptcha(phone) != null;
			}
		});
		assertEquals(code.getGenerateCode(), server.lastCaptcha(phone));

		type(a, R.id.edit_code, "000000".equals(code.getGenerateCode()) ? "111111" : "000000");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("验证码无效或已过期!", toast());

		type(a, R.id.edit_code, code.getGenerateCode());
		a.findViewById(R.id.btn_submit).performClick();
		final ActLoginUnlock unlock = a;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return unlock.isFinishing();
			}
		});
		assertEquals("解锁成功", toast());
		assertEquals(com.calrerex.pocketmoney.config.SysEnv.DEVICE_ID, server.findAccount(phone).s("Device"));
		code.clearTimer();
	}

	@Test
	public void settingsAboutUpdateAndLogout() throws Exception {
		account();
		pref("PREF_LOGIN_ACCOUNT", AppManager.getAccount().getAccount());
		ActSetting a = start(ActSetting.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.act_setting_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(ActAboutUs.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, 1, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.tv_msg) != null;
			}
		});
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("已是最新版本", ((TextView) notice.findViewById(R.id.tv_msg)).getText().toString());
		notice.findViewById(R.id.btn_ok).performClick();

		a.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertNull(AppManager.getAccount());
		assertNull(ToolPreferences.getString(a, "PREF_LOGIN_ACCOUNT"));
		assertEquals(ActLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindPhoneChecksTheFormThenUpdatesTheAccount() throws Exception {
		final EntAccount account = account();
		final String newPhone = "1372222" + String.format("%04d", sAccounts);
		ActBindPhone a = start(ActBindPhone.class, new Intent());
		type(a, R.id.et_bindphone_phone, newPhone);
		TimeButton code = (TimeButton) a.findViewById(R.id.tb_getsmsode);
		code.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCaptcha(newPhone) != null;
			}
		});
		type(a, R.id.et_bindphone_code, code.getGenerateCode());
		type(a, R.id.et_bindphone_password, "abcdef");
		type(a, R.id.et_bindphone_confirm_password, "abcdeg");
		a.findViewById(R.id.btn_submit_bindphone).performClick();
		assertEquals("两次输入的密码不一致", toast());

		type(a, R.id.et_bindphone_confirm_password, "abcdef");
		a.findViewById(R.id.btn_submit_bindphone).performClick();
		final ActBindPhone bind = a;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		assertEquals("绑定成功", toast());
		assertEquals(newPhone, server.find("Account", "Account", account.getAccount()).s("Phone"));
		assertEquals("abcdef", server.find("Account", "Account", account.getAccount()).s("Password"));
		assertEquals(newPhone, AppManager.getAccount().getPhone());
		assertEquals("abcdef", ToolPreferences.getString(a, "PREF_LOGIN_PASSWORD"));
		code.clearTimer();
	}

	@Test
	public void qrCodeShowsTheUrlAndTheId() throws Exception {
		ActQRCode a = start(ActQRCode.class, new Intent().putExtra("ID", "10001")
				.putExtra("URL", "http://127.0.0.1/wap/general?code=10001"));
		assertTrue(((TextView) a.findViewById(R.id.tv_qr_id)).getText().toString().contains("10001"));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_imageview)).getDrawable()).getBitmap();
		assertNotNull(bitmap);
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals("http://127.0.0.1/wap/general?code=10001", new QRCodeReader().decode(image).getText());
	}
}
